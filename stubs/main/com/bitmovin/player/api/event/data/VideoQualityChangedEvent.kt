// Stand-in for the video player SDK (not served here): the player event VideoQualityChangedEvent, delivered through the player's event bus.
package com.bitmovin.player.api.event.data

import com.bitmovin.player.config.quality.VideoQuality

class VideoQualityChangedEvent(val oldVideoQuality: VideoQuality?, val newVideoQuality: VideoQuality?) : BitmovinPlayerEvent()
