/*
 * Shows PlayerUIView's loading indicator when the player reports a stall; StallEndedListener hides
 * it again.
 */
package com.fpt.fpttv.player.view

import com.bitmovin.player.BitmovinPlayer
import com.bitmovin.player.api.event.data.StallStartedEvent
import com.bitmovin.player.api.event.listener.OnStallStartedListener

internal class StallStartedListener(private val playerUIView: PlayerUIView, player: BitmovinPlayer?) : OnStallStartedListener {
    override fun onStallStarted(stallStartedEvent: StallStartedEvent) {
        playerUIView.postShowLoading(true)
    }
}
