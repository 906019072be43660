/*
 * Posts false to the current controls' volume state when the player reports unmute, the
 * counterpart of the muted listener.
 */
package com.fpt.fpttv.player.view

import com.bitmovin.player.BitmovinPlayer
import com.bitmovin.player.api.event.data.UnmutedEvent
import com.bitmovin.player.api.event.listener.OnUnmutedListener

class PlayerUIViewUnmutedListener(private val playerUIView: PlayerUIView, player: BitmovinPlayer) : OnUnmutedListener {
    override fun onUnmuted(event: UnmutedEvent) {
        playerUIView.currentUI.volumeState.postValue(false)
    }
}
