/*
 * Hides the sub-UI container when invoked, as a no-argument callback bound to one PlayerUIView.
 */
package com.fpt.fpttv.player.view

import android.widget.FrameLayout
import com.fpt.fpttv.classes.util.extension.gone
import vn.belvelin.truyenhinh.foxy.R

class ResetUIAction(private val playerUIView: PlayerUIView) : () -> Unit {
    override fun invoke() {
        playerUIView
            .findViewById<FrameLayout>(R.id.frameUIContainer)
            .gone()
    }
}
