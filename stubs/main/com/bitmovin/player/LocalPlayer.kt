// Stand-in for the video player SDK (not served here): the player that plays on this device. It
// loads a source's manifest, becomes ready, plays, pauses, seeks and time-shifts on its playback
// clock, chooses tracks and qualities, reads thumbnails and subtitle cues, and reports all of it as
// events on the player's event bus. Rendering, decoding and DRM are not rebuilt: no picture or
// sound comes out.
package com.bitmovin.player

import android.os.Handler
import android.view.Surface
import android.view.SurfaceHolder
import android.view.ViewGroup
import com.bitmovin.player.api.event.data.SourceUnloadedEvent
import com.bitmovin.player.api.event.data.TimeChangedEvent
import com.bitmovin.player.buffer.LocalBufferLevels
import com.bitmovin.player.component.latency.LatencyController
import com.bitmovin.player.component.playback.PlaybackManager
import com.bitmovin.player.component.quality.ad.AdSchedule
import com.bitmovin.player.component.quality.metrics.PlaybackQualityTracker
import com.bitmovin.player.component.stream.StreamManager
import com.bitmovin.player.component.subtitle.CueRenderer
import com.bitmovin.player.component.track.LocalTrackSelector
import com.bitmovin.player.component.vr.VrState
import com.bitmovin.player.config.media.SourceConfiguration
import com.bitmovin.player.events2.EventBus
import com.bitmovin.player.license.CastStateStore
import com.bitmovin.player.thumbnail.CastConfigProvider
import com.bitmovin.player.vr.VrApiImpl

internal class LocalPlayer(
    private val eventBus: EventBus,
    store: CastStateStore,
    private val playbackManager: PlaybackManager,
    private val streamManager: StreamManager,
    private val trackSelector: LocalTrackSelector,
    private val qualityTracker: PlaybackQualityTracker,
    private val adSchedule: AdSchedule,
    private val latencyController: LatencyController,
    bufferLevels: LocalBufferLevels,
    thumbnails: CastConfigProvider,
    private val cueRenderer: CueRenderer,
    val vrState: VrState
) : ComponentPlayer(
    store, playbackManager, streamManager, trackSelector, qualityTracker, adSchedule, latencyController,
    bufferLevels, thumbnails, BufferApiImpl(bufferLevels), LowLatencyApiImpl(latencyController), VrApiImpl(vrState)
) {
    /** Where the picture would go; kept for the source's life, nothing is drawn on it here. */
    private var surface: Any? = null
    /** Where ad UI would go; kept, ads are not shown here. */
    private var adViewGroup: ViewGroup? = null

    private val onSourceUnloaded: (SourceUnloadedEvent) -> Unit = {
        cueRenderer.clear()
        playbackManager.onUnloaded()
        trackSelector.onUnloaded()
        qualityTracker.onUnloaded()
        adSchedule.onUnloaded()
    }

    init {
        latencyController.attachRenderer(playbackManager)
        eventBus.addPrioritySubscription(SourceUnloadedEvent::class, onSourceUnloaded)
        streamManager.addStreamListener { info ->
            trackSelector.onStream(info)
            qualityTracker.update()
            latencyController.liveEdgeOffset = info.liveEdgeOffset
            playbackManager.onStreamLoaded(info, store.source?.getStartOffset() ?: 0.0)
        }
    }

    override fun load(sourceConfiguration: SourceConfiguration) {
        store.updateSource(sourceConfiguration)
        super.load(sourceConfiguration)
    }

    /** Back in the foreground: the listeners get the current time again. */
    fun resume() {
        if (playbackManager.isReady) eventBus.emitEvent(TimeChangedEvent(playbackManager.currentTime))
    }

    override fun setSurface(surface: Surface?) {
        this.surface = surface
    }

    override fun setSurface(surfaceHolder: SurfaceHolder?) {
        this.surface = surfaceHolder
    }

    override fun setAdViewGroup(adViewGroup: ViewGroup?) {
        this.adViewGroup = adViewGroup
    }

    override fun destroy() {
        unload()
        eventBus.unsubscribe(SourceUnloadedEvent::class, onSourceUnloaded)
        surface = null
        adViewGroup = null
    }
}
