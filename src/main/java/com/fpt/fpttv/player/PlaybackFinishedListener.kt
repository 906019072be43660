/*
 * When playback ends, logs completion, notifies the player listener and schedules an
 * auto-next-chapter task to run after 500 ms. Any earlier pending task is cancelled first, so
 * repeated finish events leave only one scheduled.
 */
package com.fpt.fpttv.player

import com.bitmovin.player.api.event.data.PlaybackFinishedEvent
import com.bitmovin.player.api.event.listener.OnPlaybackFinishedListener
import com.fpt.fpttv.player.event.PlayerEvent

import java.util.Timer

class PlaybackFinishedListener(private val provider: PlaybackFinishedListenerProvider) : OnPlaybackFinishedListener {
    override fun onPlaybackFinished(event: PlaybackFinishedEvent) {
        with(provider.player) {
            provider.player.TAG
            sendActionToLogHandler(PlayerEvent.PLAY_FINISHED)
            playerListener?.onPlaybackFinished(event)
            autoNextChapterTask?.cancel()
            autoNextChapterTask = AutoNextChapterTask(this).also {
                Timer().schedule(it, 500)
            }
        }
    }
}
