/*
 * Resumes playback when the time dialog closes, if isPlay is set.
 */
package com.fpt.fpttv.ui.iptv

import com.fpt.fpttv.classes.view.OnDismissListener

class IPTVFragmentv3TimeDialogDismiss(private val fragment: IPTVFragmentv3) : OnDismissListener {
    override fun onDismiss() {
        if (fragment.isPlay)
            fragment.play()
    }
}
