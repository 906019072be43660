// Stand-in for the video player SDK (not served here): which qualities the local player plays. A
// chosen quality is played as it is; otherwise the player takes the best quality within the
// configured startup bitrate and the bitrate cap (the lowest when none fits). Each change is
// reported with Video/AudioPlaybackQualityChanged.
package com.bitmovin.player.component.quality.metrics

import com.bitmovin.player.api.event.data.AudioPlaybackQualityChangedEvent
import com.bitmovin.player.api.event.data.AudioQualityChangedEvent
import com.bitmovin.player.api.event.data.VideoPlaybackQualityChangedEvent
import com.bitmovin.player.api.event.data.VideoQualityChangedEvent
import com.bitmovin.player.component.track.CastTrackSelector
import com.bitmovin.player.config.quality.AudioQuality
import com.bitmovin.player.config.quality.VideoQuality
import com.bitmovin.player.core.BasePlayerComponent
import com.bitmovin.player.events2.EventBus
import com.bitmovin.player.license.CastStateStore

internal class PlaybackQualityTracker(
    private val eventBus: EventBus,
    private val store: CastStateStore,
    private val tracks: CastTrackSelector
) : BasePlayerComponent(), CastMetricsTracker {
    override var playbackVideoData: VideoQuality? = null
        private set
    override var playbackAudioData: AudioQuality? = null
        private set
    override val currentVideoFrameRate: Float get() = playbackVideoData?.frameRate ?: 0f
    /** Nothing is decoded here, so no frame is ever dropped. */
    override val droppedVideoFrames: Int get() = 0

    private val onVideoQualityChanged: (VideoQualityChangedEvent) -> Unit = { update() }
    private val onAudioQualityChanged: (AudioQualityChangedEvent) -> Unit = { update() }

    override fun start() {
        super.start()
        eventBus.subscribe(VideoQualityChangedEvent::class, onVideoQualityChanged)
        eventBus.subscribe(AudioQualityChangedEvent::class, onAudioQualityChanged)
    }

    override fun stop() {
        eventBus.unsubscribe(VideoQualityChangedEvent::class, onVideoQualityChanged)
        eventBus.unsubscribe(AudioQualityChangedEvent::class, onAudioQualityChanged)
        super.stop()
    }

    /** Chooses the qualities to play now (on load and after each choice). */
    fun update() {
        val video = tracks.videoQuality ?: automaticVideoQuality()
        if (video != playbackVideoData) {
            val old = playbackVideoData
            playbackVideoData = video
            eventBus.emitEvent(VideoPlaybackQualityChangedEvent(old, video))
        }
        val audio = tracks.audioQuality ?: tracks.availableAudioQualities.maxByOrNull { it.bitrate }
        if (audio != playbackAudioData) {
            val old = playbackAudioData
            playbackAudioData = audio
            eventBus.emitEvent(AudioPlaybackQualityChangedEvent(old, audio))
        }
    }

    fun onUnloaded() {
        playbackVideoData = null
        playbackAudioData = null
    }

    private fun automaticVideoQuality(): VideoQuality? {
        val qualities = tracks.availableVideoQualities
        val startup = store.config.adaptationConfiguration?.startupBitrate ?: 0
        val limit = if (startup > 0) startup else Int.MAX_VALUE
        return qualities.filter { it.bitrate <= limit }.maxByOrNull { it.bitrate } ?: qualities.minByOrNull { it.bitrate }
    }
}
