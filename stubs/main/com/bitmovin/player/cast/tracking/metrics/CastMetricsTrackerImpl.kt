// Stand-in for the video player SDK (not served here): playback figures on a cast receiver.
// Receivers do not report the quality they play or their frames, so there is none to give.
package com.bitmovin.player.cast.tracking.metrics

import com.bitmovin.player.cast.CastStateFollower
import com.bitmovin.player.cast.messaging.CastEventBus
import com.bitmovin.player.config.quality.AudioQuality
import com.bitmovin.player.config.quality.VideoQuality
import com.bitmovin.player.events2.EventBus
import com.bitmovin.player.license.CastStateStore

internal class CastMetricsTrackerImpl(
    castEventBus: CastEventBus,
    @Suppress("UNUSED_PARAMETER") eventBus: EventBus,
    @Suppress("UNUSED_PARAMETER") store: CastStateStore
) : CastStateFollower(castEventBus), CastMetricsTracker {
    override val playbackVideoData: VideoQuality? get() = null
    override val playbackAudioData: AudioQuality? get() = null
    override val currentVideoFrameRate: Float get() = 0f
    override val droppedVideoFrames: Int get() = 0
}
