/*
 * On the playing event, marks PlayerUIView as playing and starts its UI hiding task.
 */
package com.fpt.fpttv.player.view

import com.bitmovin.player.BitmovinPlayer
import com.bitmovin.player.api.event.data.PlayingEvent
import com.bitmovin.player.api.event.listener.OnPlayingListener

internal class PlayingListener(private val playerUIView: PlayerUIView, player: BitmovinPlayer?) : OnPlayingListener {
    override fun onPlaying(playingEvent: PlayingEvent) {
        playerUIView.handlePlayState(true)
        playerUIView.startUIHidingTask()
    }
}
