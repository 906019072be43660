/*
 * Forwards a click to PlayerUIView as a CAST action, but only while the clicked view is visible.
 */
package com.fpt.fpttv.player.view

import android.view.View

import com.fpt.fpttv.player.event.PlayerUIEvent

internal class CastClickListener(private val playerUIView: PlayerUIView) : View.OnClickListener {
    override fun onClick(v: View) {
        if (v.visibility == View.VISIBLE) {
            playerUIView.sendAction(PlayerUIEvent.CAST)
        }
    }
}
