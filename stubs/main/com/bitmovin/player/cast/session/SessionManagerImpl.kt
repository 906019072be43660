// Stand-in for the video player SDK (not served here): the latency of a live source on a cast
// receiver, as it reports it; the target and the catch-up/fall-back settings are kept for the
// session (receivers steer latency themselves).
package com.bitmovin.player.cast.session

import com.bitmovin.player.cast.CastStateFollower
import com.bitmovin.player.cast.messaging.CastEventBus
import com.bitmovin.player.config.live.LowLatencyConfiguration
import com.bitmovin.player.config.live.LowLatencySynchronizationConfiguration
import com.bitmovin.player.events2.EventBus
import com.bitmovin.player.license.CastStateStore
import com.bitmovin.player.m0.r.PlaybackRenderer

internal class SessionManagerImpl(
    castEventBus: CastEventBus,
    @Suppress("UNUSED_PARAMETER") eventBus: EventBus,
    store: CastStateStore
) : CastStateFollower(castEventBus), LowLatencyConfig {
    private val defaults = store.config.liveConfiguration?.lowLatencyConfiguration ?: LowLatencyConfiguration()
    private var renderer: PlaybackRenderer? = null

    override val latency: Double get() = if (renderer?.isLive ?: state.isLive) state.latency else 0.0
    override var targetLatency: Double = defaults.targetLatency
    override var catchupConfiguration: LowLatencySynchronizationConfiguration = defaults.catchupConfiguration
    override var fallbackConfiguration: LowLatencySynchronizationConfiguration = defaults.fallbackConfiguration

    override fun attachRenderer(renderer: PlaybackRenderer) {
        this.renderer = renderer
    }
}
