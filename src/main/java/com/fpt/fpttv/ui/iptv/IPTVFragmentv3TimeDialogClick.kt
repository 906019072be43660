/*
 * Opens the time selection dialog unless it is missing or already added. It pauses playback and
 * sets isPlay so dismissal resumes it.
 */
package com.fpt.fpttv.ui.iptv

import android.view.View

class IPTVFragmentv3TimeDialogClick(private val fragment: IPTVFragmentv3) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (fragment.timeSelectDialog != null && fragment.timeSelectDialog?.isAdded == false) {
            fragment.isPlay = true
            fragment.pause()
            fragment.timeSelectDialog?.show(fragment.childFragmentManager, "Dialog")
        }
    }
}
