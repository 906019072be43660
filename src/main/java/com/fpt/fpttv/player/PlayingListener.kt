/*
 * When playback starts or resumes, stops the keep-alive task, keeps the screen on and notifies the
 * player listener. The isPlayed flag makes only the first playing event log PLAY, and later ones
 * log RESUME.
 */
package com.fpt.fpttv.player

import com.bitmovin.player.api.event.data.PlayingEvent
import com.bitmovin.player.api.event.listener.OnPlayingListener
import com.fpt.fpttv.player.event.PlayerEvent

class PlayingListener(private val provider: PlayingListenerProvider) : OnPlayingListener {
    override fun onPlaying(playingEvent: PlayingEvent) {
        with(provider.player) {
            stopKeepAliveTask()
            if (!isPlayed) {
                isPlayed = true
                sendActionToLogHandler(PlayerEvent.PLAY)
            } else
                sendActionToLogHandler(PlayerEvent.RESUME)
            post(KeepScreenOnTask(this, true))
            playerListener?.onPlaying(playingEvent)
        }
    }
}
