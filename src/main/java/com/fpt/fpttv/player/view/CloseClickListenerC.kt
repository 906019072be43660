/*
 * Turns a click on a visible view into a CLOSE action; clicks while invisible or gone do nothing.
 */
package com.fpt.fpttv.player.view

import android.view.View

import com.fpt.fpttv.player.event.PlayerUIEvent

internal class CloseClickListenerC(private val playerUIView: PlayerUIView) : View.OnClickListener {
    override fun onClick(view: View) {
        if (view.visibility == View.VISIBLE) {
            playerUIView.sendAction(PlayerUIEvent.CLOSE)
        }
    }
}
