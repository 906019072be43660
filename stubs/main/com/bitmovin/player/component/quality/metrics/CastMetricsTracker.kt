// Stand-in for the video player SDK (not served here): the qualities actually being played and
// the frame figures of the video.
package com.bitmovin.player.component.quality.metrics

import com.bitmovin.player.config.quality.AudioQuality
import com.bitmovin.player.config.quality.VideoQuality

interface CastMetricsTracker {
    val playbackVideoData: VideoQuality?
    val playbackAudioData: AudioQuality?
    val currentVideoFrameRate: Float
    val droppedVideoFrames: Int
    fun start()
    fun stop()
}
