/*
 * Creates a new playback-finished listener for this player on every invocation.
 */
package com.fpt.fpttv.player

import com.bitmovin.player.api.event.listener.OnPlaybackFinishedListener

class PlaybackFinishedListenerProvider(val player: AppPlayer2) : () -> OnPlaybackFinishedListener {
    override fun invoke() = PlaybackFinishedListener(this)
}
