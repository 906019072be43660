/*
 * Watches the player for timeline changes while started and, when the current manifest is HLS,
 * scans every segment of its media playlist for Widevine scheme data. Each newly seen entry's
 * payload is emitted once on the event bus as a DrmDataParsedEvent typed as a PSSH box. The
 * seenSchemeData list persists across timeline updates, so manifest refreshes do not re-emit the
 * same data, and it is cleared when a SourceUnloadedEvent arrives. start registers both the player
 * listener and the bus subscription, and stop removes them.
 */
package com.bitmovin.player.drm

import com.bitmovin.player.api.event.data.DrmDataParsedEvent
import com.bitmovin.player.api.event.data.SourceUnloadedEvent
import com.bitmovin.player.config.drm.WidevineConfiguration
import com.bitmovin.player.core.BasePlayerComponent
import com.bitmovin.player.drm.DrmInitDataUtil.getSchemeDataForUuid
import com.bitmovin.player.events2.EventBus
import com.bitmovin.player.exoplayer.ExoPlayerWrapper
import com.bitmovin.player.model.drm.DrmData
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.drm.DrmInitData
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.source.hls.HlsManifest
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import java.util.ArrayList

internal class HlsDrmHandler(
    private val exoPlayer: ExoPlayerWrapper,
    private val eventEmitter: EventBus
) : BasePlayerComponent(), DrmEventListener {

    /**
     * Holds every scheme entry already emitted for the current source; collectDrmData checks
     * against it by equality and onSourceUnloaded empties it.
     */
    private val seenSchemeData: MutableList<DrmInitData.SchemeData> = ArrayList()

    private val playerListener = object : Player.EventListener {
        override fun onTimelineChanged(timeline: Timeline, manifest: Any?, reason: Int) {}
        override fun onTimelineChanged(timeline: Timeline, reason: Int) {
            // Ignored unless the component is started, so no DRM events are emitted outside start
            // and stop.
            if (!isStarted()) {
                return
            }
            (exoPlayer.manifest as? HlsManifest)?.let { hlsManifest ->
                collectDrmData(hlsManifest)
            }
        }
        // Forwards to the older callback, which does nothing.
        override fun onIsLoadingChanged(isLoading: Boolean) = onLoadingChanged(isLoading)
        override fun onLoadingChanged(isLoading: Boolean) {}
        override fun onSeekProcessed() {}
        override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters?) {}
        override fun onPlaybackStateChanged(playbackState: Int) {}
        override fun onRepeatModeChanged(repeatMode: Int) {}
        override fun onExperimentalOffloadSchedulingEnabledChanged(offloadSchedulingEnabled: Boolean) {}
        override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {}
        override fun onPositionDiscontinuity(reason: Int) {}
        override fun onIsPlayingChanged(isPlaying: Boolean) {}
        override fun onPlayerError(error: ExoPlaybackException) {}
        override fun onTracksChanged(
            trackGroups: TrackGroupArray,
            trackSelections: TrackSelectionArray
        ) {
        }

        override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {}
        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {}
        override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {}
        override fun onPlaybackSuppressionReasonChanged(playbackSuppressionReason: Int) {}
    }

    override fun start() {
        super.start()
        exoPlayer.addListener(playerListener)
        // The same function reference is passed again in stop, and DefaultEventBus removes by
        // comparing actions with ==, so unsubscribing depends on the two bound references being
        // equal.
        eventEmitter.subscribe(SourceUnloadedEvent::class, ::onSourceUnloaded)
    }

    override fun stop() {
        exoPlayer.removeListener(playerListener)
        eventEmitter.unsubscribe(SourceUnloadedEvent::class, ::onSourceUnloaded)
        super.stop()
    }

    private fun collectDrmData(manifest: HlsManifest) {
        // For example, three segments that share one key entry plus one segment with a new entry
        // yield two distinct entries, and if the first was seen on an earlier refresh only the new
        // one passes the filter.
        val schemeDatas = manifest.mediaPlaylist.segments.flatMap { segment ->
            segment.drmInitData?.getSchemeDataForUuid(WidevineConfiguration.UUID)
                ?: emptyList<DrmInitData.SchemeData>()
        }.distinct().filterNot { scheme ->
            seenSchemeData.contains(scheme)
        }

        schemeDatas.forEach { scheme ->
            seenSchemeData += scheme
            scheme.data?.let { data ->
                val drmData = DrmData(data, DrmData.Type.PSSH_BOX)
                eventEmitter.emitEvent(DrmDataParsedEvent(drmData))
            }
        }
    }

    private fun onSourceUnloaded(event: SourceUnloadedEvent) {
        // Lets the next source emit its DRM data again, even if identical entries were seen
        // before.
        seenSchemeData.clear()
    }
}
