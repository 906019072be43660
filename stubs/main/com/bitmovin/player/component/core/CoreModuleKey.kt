// Stand-in for the video player SDK (not served here): reports the start of the picture of each
// loaded source: when it first plays, the size of the quality being played (VideoSizeChanged) and
// the first frame (RenderFirstFrame). No frame is decoded here; these follow the playback state.
package com.bitmovin.player.component.core

import com.bitmovin.player.api.event.data.PlayingEvent
import com.bitmovin.player.api.event.data.RenderFirstFrameEvent
import com.bitmovin.player.api.event.data.SourceLoadedEvent
import com.bitmovin.player.api.event.data.VideoSizeChangedEvent
import com.bitmovin.player.component.quality.metrics.CastMetricsTracker
import com.bitmovin.player.core.BasePlayerComponent
import com.bitmovin.player.events2.EventBus

internal class CoreModuleKey(
    private val eventBus: EventBus,
    private val metrics: CastMetricsTracker
) : BasePlayerComponent() {
    private var firstFrameDue = false

    private val onSourceLoaded: (SourceLoadedEvent) -> Unit = { firstFrameDue = true }
    private val onPlaying: (PlayingEvent) -> Unit = {
        if (firstFrameDue) {
            firstFrameDue = false
            metrics.playbackVideoData?.let { eventBus.emitEvent(VideoSizeChangedEvent(it.width, it.height)) }
            eventBus.emitEvent(RenderFirstFrameEvent())
        }
    }

    override fun start() {
        super.start()
        eventBus.subscribe(SourceLoadedEvent::class, onSourceLoaded)
        eventBus.subscribe(PlayingEvent::class, onPlaying)
    }

    override fun stop() {
        eventBus.unsubscribe(SourceLoadedEvent::class, onSourceLoaded)
        eventBus.unsubscribe(PlayingEvent::class, onPlaying)
        super.stop()
    }
}
