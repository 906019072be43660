// Stand-in for the video player SDK (not served here): the audio and text tracks a cast receiver
// reports, and choosing them there (AudioChanged/SubtitleChanged follow the receiver's report).
// Receivers choose video and audio qualities themselves: none are offered, and subtitles cannot be
// added while casting.
package com.bitmovin.player.cast.track

import com.bitmovin.player.api.event.data.AudioChangedEvent
import com.bitmovin.player.api.event.data.SubtitleChangedEvent
import com.bitmovin.player.cast.CastStateFollower
import com.bitmovin.player.cast.PlayerState
import com.bitmovin.player.cast.toAudioTrack
import com.bitmovin.player.cast.toSubtitleTrack
import com.bitmovin.player.cast.messaging.CastEventBus
import com.bitmovin.player.cast.session.LowLatencyConfig
import com.bitmovin.player.config.quality.AudioQuality
import com.bitmovin.player.config.quality.VideoQuality
import com.bitmovin.player.config.track.SubtitleTrack
import com.bitmovin.player.config.track.SubtitleTrackController
import com.bitmovin.player.events2.EventBus
import com.bitmovin.player.license.CastStateStore

internal class CastTrackSelectorImpl(
    castEventBus: CastEventBus,
    private val eventBus: EventBus,
    @Suppress("UNUSED_PARAMETER") store: CastStateStore,
    @Suppress("UNUSED_PARAMETER") lowLatencyConfig: LowLatencyConfig
) : CastStateFollower(castEventBus), CastTrackSelector {
    override val audio get() = activeAudio(state)
    override val availableAudio get() = state.audioTracks.map { it.toAudioTrack() }.toTypedArray()
    override val subtitle get() = activeSubtitle(state)
    override val availableSubtitles get() = state.textTracks.map { it.toSubtitleTrack() }.toTypedArray()
    override val videoQuality: VideoQuality? get() = null
    override val availableVideoQualities: Array<VideoQuality> get() = emptyArray()
    override val audioQuality: AudioQuality? get() = null
    override val availableAudioQualities: Array<AudioQuality> get() = emptyArray()
    override var maxSelectableVideoBitrate: Int = Int.MAX_VALUE
        private set

    override fun setAudio(trackId: String?) = castEventBus.dispatchCommand("setAudio", trackId)
    override fun setSubtitle(trackId: String?) = castEventBus.dispatchCommand("setSubtitle", trackId)
    override fun addSubtitle(subtitle: SubtitleTrack): SubtitleTrackController? = null
    override fun removeSubtitle(trackId: String) = setSubtitle(null)
    override fun setVideoQuality(qualityId: String?) {
        // The receiver adapts the quality itself; none can be chosen from here.
    }

    override fun setAudioQuality(qualityId: String?) {
        // As for video: the receiver chooses.
    }
    override fun setMaxSelectableVideoBitrate(bitrate: Int) {
        maxSelectableVideoBitrate = if (bitrate <= 0) Int.MAX_VALUE else bitrate
    }

    override fun onStateChanged(old: PlayerState, new: PlayerState) {
        val oldAudio = activeAudio(old)
        val newAudio = activeAudio(new)
        if (oldAudio?.id != newAudio?.id) eventBus.emitEvent(AudioChangedEvent(oldAudio, newAudio))
        val oldSubtitle = activeSubtitle(old)
        val newSubtitle = activeSubtitle(new)
        if (oldSubtitle?.id != newSubtitle?.id) eventBus.emitEvent(SubtitleChangedEvent(oldSubtitle, newSubtitle))
    }

    private fun activeAudio(state: PlayerState) = state.audioTracks.firstOrNull { it.id in state.activeTrackIds }?.toAudioTrack()
    private fun activeSubtitle(state: PlayerState) = state.textTracks.firstOrNull { it.id in state.activeTrackIds }?.toSubtitleTrack()
}
