/*
 * Receives video playback quality change events and does nothing with them, so quality changes
 * leave AppPlayer2 untouched.
 */
package com.fpt.fpttv.player

import com.bitmovin.player.api.event.data.VideoPlaybackQualityChangedEvent
import com.bitmovin.player.api.event.listener.OnVideoPlaybackQualityChangedListener

class VideoQualityChangedListener(private val owner: VideoQualityChangedListenerFactory) :
    OnVideoPlaybackQualityChangedListener {
    override fun onVideoPlaybackQualityChanged(event: VideoPlaybackQualityChangedEvent) {
    }
}
