// Stand-in for the video player SDK (not served here): a player made of components: playback and
// clock, source loading, tracks, played qualities, ads, latency, buffer, thumbnails and VR. The
// local player and the cast player are both built this way, each with its own components.
package com.bitmovin.player

import com.bitmovin.player.api.BufferApi
import com.bitmovin.player.api.LowLatencyApi
import com.bitmovin.player.api.PlayerAPI
import com.bitmovin.player.api.VrApi
import com.bitmovin.player.buffer.BufferApi2
import com.bitmovin.player.component.latency.LowLatencyConfig
import com.bitmovin.player.component.media.CastMediaLoader
import com.bitmovin.player.component.quality.ad.CastAdInsertion
import com.bitmovin.player.component.quality.metrics.CastMetricsTracker
import com.bitmovin.player.component.track.CastTrackSelector
import com.bitmovin.player.config.PlayerConfiguration
import com.bitmovin.player.config.Thumbnail
import com.bitmovin.player.config.advertising.AdItem
import com.bitmovin.player.config.media.SourceConfiguration
import com.bitmovin.player.config.media.SourceItem
import com.bitmovin.player.config.track.SubtitleTrack
import com.bitmovin.player.license.CastStateStore
import com.bitmovin.player.m0.r.PlaybackRenderer
import com.bitmovin.player.thumbnail.CastConfigProvider

internal abstract class ComponentPlayer(
    protected val store: CastStateStore,
    protected val playback: PlaybackRenderer,
    protected val mediaLoader: CastMediaLoader,
    protected val tracks: CastTrackSelector,
    protected val metrics: CastMetricsTracker,
    protected val ads: CastAdInsertion,
    protected val latencyConfig: LowLatencyConfig,
    protected val bufferLevels: BufferApi2,
    protected val thumbnails: CastConfigProvider,
    private val bufferApi: BufferApi,
    private val lowLatencyApi: LowLatencyApi,
    private val vrApi: VrApi
) : PlayerAPI {

    override fun setup(playerConfiguration: PlayerConfiguration?) {
        val config = playerConfiguration ?: PlayerConfiguration()
        if (config !== store.config) store.updateConfig(config)
    }

    override fun getConfig(): PlayerConfiguration = store.config

    override fun load(sourceConfiguration: SourceConfiguration) = mediaLoader.load(sourceConfiguration)

    override fun load(sourceItem: SourceItem) = load(SourceConfiguration().apply { addSourceItem(sourceItem) })

    override fun preload() = bufferLevels.preload()

    override fun unload() = mediaLoader.unload()

    override fun play() = playback.play()
    override fun pause() = playback.pause()
    override fun seek(time: Double) = playback.seek(time)
    override fun timeShift(offset: Double) = playback.timeShift(offset)
    override fun mute() = playback.mute()
    override fun unmute() = playback.unmute()
    override fun isPlaying() = playback.isPlaying
    override fun isPaused() = playback.isPaused
    override fun isStalled() = playback.isStalled
    override fun isMuted() = playback.isMuted
    override fun isLive() = playback.isLive
    override fun isAd() = ads.isAd
    override fun getVolume() = playback.volume
    override fun setVolume(volume: Int) {
        playback.volume = volume
    }
    override fun getPlaybackSpeed() = playback.playbackSpeed
    override fun setPlaybackSpeed(speed: Float) {
        playback.playbackSpeed = speed
    }

    override fun getCurrentTime() = playback.currentTime
    override fun getDuration() = playback.duration
    override fun getTimeShift() = playback.timeShift
    override fun getMaxTimeShift() = playback.maxTimeShift
    override fun getAudioBufferLength() = bufferLevels.audioBufferLength
    override fun getVideoBufferLength() = bufferLevels.videoBufferLength
    override fun getCurrentVideoFrameRate() = metrics.currentVideoFrameRate
    override fun getDroppedVideoFrames() = metrics.droppedVideoFrames

    override fun getAudio() = tracks.audio
    override fun getAvailableAudio() = tracks.availableAudio
    override fun setAudio(trackId: String?) = tracks.setAudio(trackId)
    override fun getSubtitle() = tracks.subtitle
    override fun getAvailableSubtitles() = tracks.availableSubtitles
    override fun setSubtitle(trackId: String?) = tracks.setSubtitle(trackId)
    override fun addSubtitle(subtitle: SubtitleTrack) = tracks.addSubtitle(subtitle)
    override fun removeSubtitle(trackID: String) = tracks.removeSubtitle(trackID)
    override fun getVideoQuality() = tracks.videoQuality
    override fun getAvailableVideoQualities() = tracks.availableVideoQualities
    override fun setVideoQuality(qualityID: String?) = tracks.setVideoQuality(qualityID)
    override fun getPlaybackVideoData() = metrics.playbackVideoData
    override fun getAudioQuality() = tracks.audioQuality
    override fun getAvailableAudioQualities() = tracks.availableAudioQualities
    override fun setAudioQuality(qualityID: String?) = tracks.setAudioQuality(qualityID)
    override fun getPlaybackAudioData() = metrics.playbackAudioData
    override fun setMaxSelectableVideoBitrate(maxSelectableVideoBitrate: Int) =
        tracks.setMaxSelectableVideoBitrate(maxSelectableVideoBitrate)
    override fun getThumbnail(time: Double): Thumbnail? = thumbnails.getThumbnail(time)

    override fun scheduleAd(adItem: AdItem) = ads.scheduleAd(adItem)
    override fun skipAd() = ads.skipAd()

    override fun getBuffer() = bufferApi
    override fun getLowLatency() = lowLatencyApi
    override fun getVr() = vrApi
}
