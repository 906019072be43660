/*
 * Reacts to the player's paused event by switching PlayerUIView's play state to not playing.
 */
package com.fpt.fpttv.player.view

import com.bitmovin.player.BitmovinPlayer
import com.bitmovin.player.api.event.data.PausedEvent
import com.bitmovin.player.api.event.listener.OnPausedListener

internal class PausedListener(private val playerUIView: PlayerUIView, player: BitmovinPlayer?) : OnPausedListener {
    override fun onPaused(pausedEvent: PausedEvent) {
        playerUIView.handlePlayState(false)
    }
}
