/*
 * Opens the category filter dialog on click. The isAdded check stops a second show while it is up,
 * and isPlay is set so the dismiss listener resumes playback.
 */
package com.fpt.fpttv.ui.iptv

import android.view.View

class IPTVFragmentv3FilterDialogClick(private val fragment: IPTVFragmentv3) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (fragment.filterCategoryDialog != null && fragment.filterCategoryDialog?.isAdded == false) {
            fragment.isPlay = true
            fragment.pause()
            fragment.filterCategoryDialog?.show(fragment.childFragmentManager, "DialogFilterIPTV")
        }
    }
}
