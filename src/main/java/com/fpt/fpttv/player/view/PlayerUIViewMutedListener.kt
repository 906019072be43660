/*
 * Posts true to the current controls' volume state when the player reports mute. postValue
 * delivers it on the main thread from any calling thread.
 */
package com.fpt.fpttv.player.view

import com.bitmovin.player.BitmovinPlayer
import com.bitmovin.player.api.event.data.MutedEvent
import com.bitmovin.player.api.event.listener.OnMutedListener

class PlayerUIViewMutedListener(private val playerUIView: PlayerUIView, player: BitmovinPlayer) : OnMutedListener {
    override fun onMuted(event: MutedEvent) {
        playerUIView.currentUI.volumeState.postValue(true)
    }
}
