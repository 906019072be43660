// Stand-in for the video player SDK (not served here): the audio and subtitle tracks and the
// qualities of the loaded source, and which of them are chosen.
package com.bitmovin.player.component.track

import com.bitmovin.player.config.quality.AudioQuality
import com.bitmovin.player.config.quality.VideoQuality
import com.bitmovin.player.config.track.AudioTrack
import com.bitmovin.player.config.track.SubtitleTrack
import com.bitmovin.player.config.track.SubtitleTrackController

interface CastTrackSelector {
    val audio: AudioTrack?
    val availableAudio: Array<AudioTrack>
    val subtitle: SubtitleTrack?
    val availableSubtitles: Array<SubtitleTrack>
    /** The chosen video quality, null while the player adapts by itself. */
    val videoQuality: VideoQuality?
    val availableVideoQualities: Array<VideoQuality>
    val audioQuality: AudioQuality?
    val availableAudioQualities: Array<AudioQuality>
    val maxSelectableVideoBitrate: Int

    fun setAudio(trackId: String?)
    fun setSubtitle(trackId: String?)
    fun addSubtitle(subtitle: SubtitleTrack): SubtitleTrackController?
    fun removeSubtitle(trackId: String)
    fun setVideoQuality(qualityId: String?)
    fun setAudioQuality(qualityId: String?)
    fun setMaxSelectableVideoBitrate(bitrate: Int)
    fun start()
    fun stop()
}
