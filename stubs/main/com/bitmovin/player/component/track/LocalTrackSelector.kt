// Stand-in for the video player SDK (not served here): the local player's track and quality
// choice. The tracks come from the manifest; choosing one reports AudioChanged, SubtitleChanged,
// VideoQualityChanged or AudioQualityChanged; subtitles may be added from a URL.
package com.bitmovin.player.component.track

import com.bitmovin.player.api.event.data.AudioChangedEvent
import com.bitmovin.player.api.event.data.AudioQualityChangedEvent
import com.bitmovin.player.api.event.data.SubtitleAddedEvent
import com.bitmovin.player.api.event.data.SubtitleChangedEvent
import com.bitmovin.player.api.event.data.SubtitleRemovedEvent
import com.bitmovin.player.api.event.data.VideoQualityChangedEvent
import com.bitmovin.player.component.stream.StreamInfo
import com.bitmovin.player.config.quality.AudioQuality
import com.bitmovin.player.config.quality.VideoQuality
import com.bitmovin.player.config.track.AudioTrack
import com.bitmovin.player.config.track.SubtitleTrack
import com.bitmovin.player.config.track.SubtitleTrackController
import com.bitmovin.player.core.BasePlayerComponent
import com.bitmovin.player.events2.EventBus

internal class LocalTrackSelector(
    private val eventBus: EventBus,
    private val currentTime: () -> Double
) : BasePlayerComponent(), CastTrackSelector {
    private var audios: List<AudioTrack> = emptyList()
    private var subtitles: List<SubtitleTrack> = emptyList()
    private var videos: List<VideoQuality> = emptyList()
    private var audioQualities: List<AudioQuality> = emptyList()

    override var audio: AudioTrack? = null
        private set
    override var subtitle: SubtitleTrack? = null
        private set
    override var videoQuality: VideoQuality? = null
        private set
    override var audioQuality: AudioQuality? = null
        private set
    override var maxSelectableVideoBitrate: Int = Int.MAX_VALUE
        private set

    override val availableAudio: Array<AudioTrack> get() = audios.toTypedArray()
    override val availableSubtitles: Array<SubtitleTrack> get() = subtitles.toTypedArray()
    override val availableVideoQualities: Array<VideoQuality>
        get() = videos.filter { it.bitrate <= maxSelectableVideoBitrate }.toTypedArray()
    override val availableAudioQualities: Array<AudioQuality> get() = audioQualities.toTypedArray()

    /** A new source: its tracks, with its default audio track chosen and no subtitle. */
    fun onStream(info: StreamInfo) {
        audios = info.audioTracks
        subtitles = info.subtitleTracks
        videos = info.videoQualities
        audioQualities = info.audioQualities
        audio = audios.firstOrNull { it.isDefault } ?: audios.firstOrNull()
        subtitle = subtitles.firstOrNull { it.isDefault }
        videoQuality = null
        audioQuality = null
    }

    fun onUnloaded() {
        audios = emptyList(); subtitles = emptyList(); videos = emptyList(); audioQualities = emptyList()
        audio = null; subtitle = null; videoQuality = null; audioQuality = null
    }

    override fun setAudio(trackId: String?) {
        val track = audios.firstOrNull { it.id == trackId } ?: return
        if (track == audio) return
        val old = audio
        audio = track
        eventBus.emitEvent(AudioChangedEvent(old, track))
    }

    /** An unknown id (such as "off") turns subtitles off. */
    override fun setSubtitle(trackId: String?) {
        val track = subtitles.firstOrNull { it.id == trackId }
        if (track == subtitle) return
        val old = subtitle
        subtitle = track
        eventBus.emitEvent(SubtitleChangedEvent(old, track))
    }

    override fun addSubtitle(subtitle: SubtitleTrack): SubtitleTrackController? {
        if (subtitles.any { it.id == subtitle.id }) return null
        subtitles = subtitles + subtitle
        eventBus.emitEvent(SubtitleAddedEvent(subtitle, currentTime()))
        return SubtitleTrackController(subtitle) { removeSubtitle(it) }
    }

    override fun removeSubtitle(trackId: String) {
        val track = subtitles.firstOrNull { it.id == trackId } ?: return
        if (track == subtitle) setSubtitle(null)
        subtitles = subtitles - track
        eventBus.emitEvent(SubtitleRemovedEvent(track, currentTime()))
    }

    /** An unknown id (such as "auto") lets the player choose the quality again. */
    override fun setVideoQuality(qualityId: String?) {
        val quality = availableVideoQualities.firstOrNull { it.id == qualityId }
        if (quality == videoQuality) return
        val old = videoQuality
        videoQuality = quality
        eventBus.emitEvent(VideoQualityChangedEvent(old, quality))
    }

    override fun setAudioQuality(qualityId: String?) {
        val quality = audioQualities.firstOrNull { it.id == qualityId }
        if (quality == audioQuality) return
        val old = audioQuality
        audioQuality = quality
        eventBus.emitEvent(AudioQualityChangedEvent(old, quality))
    }

    override fun setMaxSelectableVideoBitrate(bitrate: Int) {
        maxSelectableVideoBitrate = if (bitrate <= 0) Int.MAX_VALUE else bitrate
        videoQuality?.takeIf { it.bitrate > maxSelectableVideoBitrate }?.let { setVideoQuality(null) }
    }
}
