/*
 * When the player's source is unloaded, clears the playing and paused flags on the player view and
 * then resets its controls.
 */
package com.fpt.fpttv.player.view

import com.bitmovin.player.BitmovinPlayer
import com.bitmovin.player.api.event.data.SourceUnloadedEvent
import com.bitmovin.player.api.event.listener.OnSourceUnloadedListener

class PlayerUIViewSourceUnloadedListener(private val playerUIView: PlayerUIView, player: BitmovinPlayer) :
    OnSourceUnloadedListener {
    override fun onSourceUnloaded(event: SourceUnloadedEvent) {
        playerUIView.apply {
            isPlaying = false
            isPaused = false
            resetUI()
        }
    }
}
