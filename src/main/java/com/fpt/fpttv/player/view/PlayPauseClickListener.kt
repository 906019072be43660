/*
 * Sends a PLAY_PAUSE action through PlayerUIView on click, ignoring clicks on a view that is not
 * visible.
 */
package com.fpt.fpttv.player.view

import android.view.View

import com.fpt.fpttv.player.event.PlayerUIEvent

internal class PlayPauseClickListener(private val playerUIView: PlayerUIView) : View.OnClickListener {
    override fun onClick(view: View) {
        if (view.visibility == View.VISIBLE) {
            playerUIView.sendAction(PlayerUIEvent.PLAY_PAUSE)
        }
    }
}
