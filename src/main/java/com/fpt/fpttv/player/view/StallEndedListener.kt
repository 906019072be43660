/*
 * Hides PlayerUIView's loading indicator when the player reports that a playback stall has ended.
 */
package com.fpt.fpttv.player.view

import com.bitmovin.player.BitmovinPlayer
import com.bitmovin.player.api.event.data.StallEndedEvent
import com.bitmovin.player.api.event.listener.OnStallEndedListener

internal class StallEndedListener(private val playerUIView: PlayerUIView, player: BitmovinPlayer?) : OnStallEndedListener {
    override fun onStallEnded(stallEndedEvent: StallEndedEvent) {
        playerUIView.postShowLoading(false)
    }
}
