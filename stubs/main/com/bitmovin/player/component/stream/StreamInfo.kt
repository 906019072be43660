// Stand-in for the video player SDK (not served here): what a source's manifest tells the player:
// duration, live or not, the live window, and its audio, subtitle and video renditions.
package com.bitmovin.player.component.stream

import com.bitmovin.player.config.media.SourceItem
import com.bitmovin.player.config.quality.AudioQuality
import com.bitmovin.player.config.quality.VideoQuality
import com.bitmovin.player.config.track.AudioTrack
import com.bitmovin.player.config.track.SubtitleTrack

internal class StreamInfo(
    val sourceItem: SourceItem,
    /** Seconds; infinite for live sources. */
    val duration: Double,
    val isLive: Boolean,
    /** Seconds of live stream that can be time-shifted back. */
    val liveWindow: Double,
    /** Seconds the live edge of playback stays behind the newest media. */
    val liveEdgeOffset: Double,
    val audioTracks: List<AudioTrack>,
    val subtitleTracks: List<SubtitleTrack>,
    val videoQualities: List<VideoQuality>,
    val audioQualities: List<AudioQuality>
)
