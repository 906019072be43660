/*
 * Makes layoutError visible when invoked; if the view is not found, the safe call does nothing.
 */
package com.fpt.fpttv.player.view

import android.view.View
import com.fpt.fpttv.classes.util.extension.visible
import vn.belvelin.truyenhinh.foxy.R

class ShowErrorAction(private val playerUIView: PlayerUIView) : () -> Unit {
    override fun invoke() {
        playerUIView.findViewById<View>(R.id.layoutError)?.visible()
    }

}
