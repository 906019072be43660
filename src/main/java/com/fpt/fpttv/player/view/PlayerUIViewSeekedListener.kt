package com.fpt.fpttv.player.view

import com.bitmovin.player.BitmovinPlayer
import com.bitmovin.player.api.event.data.SeekedEvent
import com.bitmovin.player.api.event.listener.OnSeekedListener

class PlayerUIViewSeekedListener(private val playerUIView: PlayerUIView, private val player: BitmovinPlayer) :
    OnSeekedListener {

    override fun onSeeked(event: SeekedEvent) {
        // toInt truncates currentTime, so a time of 12.9 is reported as 12.
        playerUIView.currentUI.updateProgress(player.currentTime.toInt())
    }
}
