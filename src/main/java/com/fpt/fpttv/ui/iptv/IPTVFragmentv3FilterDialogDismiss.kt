/*
 * Resumes playback on filter dialog dismissal only when isPlay is true, as set on opening.
 */
package com.fpt.fpttv.ui.iptv

import com.fpt.fpttv.classes.view.OnDismissListener

class IPTVFragmentv3FilterDialogDismiss(private val fragment: IPTVFragmentv3) : OnDismissListener{
    override fun onDismiss() {
        if (fragment.isPlay)
            fragment.play()
    }
}
