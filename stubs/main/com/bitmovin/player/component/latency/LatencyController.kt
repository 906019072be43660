// Stand-in for the video player SDK (not served here): holds a low-latency live source at its
// target latency. Each time update compares the latency with the target: beyond the seek threshold
// it time-shifts to the target, beyond the rate threshold it plays faster (catch-up) or slower
// (fall-back), and within it plays at normal speed.
package com.bitmovin.player.component.latency

import com.bitmovin.player.api.event.data.TimeChangedEvent
import com.bitmovin.player.config.live.LowLatencyConfiguration
import com.bitmovin.player.config.live.LowLatencySynchronizationConfiguration
import com.bitmovin.player.core.BasePlayerComponent
import com.bitmovin.player.events2.EventBus
import com.bitmovin.player.license.CastStateStore
import com.bitmovin.player.m0.r.PlaybackRenderer

internal class LatencyController(
    private val eventBus: EventBus,
    private val store: CastStateStore
) : BasePlayerComponent(), LowLatencyConfig {
    private var renderer: PlaybackRenderer? = null
    /** Seconds the live edge of playback stays behind the newest media of the loaded source. */
    var liveEdgeOffset: Double = 0.0

    private val lowLatency: LowLatencyConfiguration?
        get() = store.config.liveConfiguration?.lowLatencyConfiguration

    override val latency: Double
        get() = renderer?.takeIf { it.isLive }?.let { liveEdgeOffset - it.timeShift } ?: 0.0

    override var targetLatency: Double
        get() = lowLatency?.targetLatency ?: 0.0
        set(value) {
            lowLatency?.targetLatency = value
        }

    override var catchupConfiguration: LowLatencySynchronizationConfiguration
        get() = lowLatency?.catchupConfiguration ?: LowLatencyConfiguration().catchupConfiguration
        set(value) {
            lowLatency?.catchupConfiguration = value
        }

    override var fallbackConfiguration: LowLatencySynchronizationConfiguration
        get() = lowLatency?.fallbackConfiguration ?: LowLatencyConfiguration().fallbackConfiguration
        set(value) {
            lowLatency?.fallbackConfiguration = value
        }

    private val onTime: (TimeChangedEvent) -> Unit = { steer() }

    override fun attachRenderer(renderer: PlaybackRenderer) {
        this.renderer = renderer
    }

    override fun start() {
        super.start()
        eventBus.subscribe(TimeChangedEvent::class, onTime)
    }

    override fun stop() {
        eventBus.unsubscribe(TimeChangedEvent::class, onTime)
        super.stop()
    }

    private fun steer() {
        val player = renderer?.takeIf { it.isLive && it.isPlaying } ?: return
        val config = lowLatency ?: return
        val difference = latency - config.targetLatency
        val sync = if (difference > 0) config.catchupConfiguration else config.fallbackConfiguration
        when {
            Math.abs(difference) >= sync.seekThreshold -> {
                player.timeShift(-(config.targetLatency - liveEdgeOffset).coerceAtLeast(0.0))
                player.playbackSpeed = 1f
            }
            Math.abs(difference) >= sync.playbackRateThreshold -> player.playbackSpeed = sync.playbackRate
            else -> player.playbackSpeed = 1f
        }
    }
}
