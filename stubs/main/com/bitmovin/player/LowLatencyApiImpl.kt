// Stand-in for the video player SDK (not served here): the low-latency API of a player. Over a
// latency component it reads and sets that component; the player's own reads the local player's,
// with the catch-up and fall-back settings kept in the player's configuration. While casting the
// receiver does not steer latency: nothing is measured and the target stays.
package com.bitmovin.player

import com.bitmovin.player.component.latency.LowLatencyConfig
import com.bitmovin.player.config.live.LowLatencyConfiguration

internal class LowLatencyApiImpl private constructor(
    private val latencyConfig: () -> LowLatencyConfig,
    private val catchup: SyncConfigAccessor,
    private val fallback: SyncConfigAccessor,
    private val isCasting: () -> Boolean
) : LowLatencyApiBase() {
    constructor(lowLatencyConfig: LowLatencyConfig) :
        this(
            { lowLatencyConfig },
            SyncConfigAccessor({ lowLatencyConfig.catchupConfiguration }, { lowLatencyConfig.catchupConfiguration = it }, { LowLatencyConfiguration().catchupConfiguration }),
            SyncConfigAccessor({ lowLatencyConfig.fallbackConfiguration }, { lowLatencyConfig.fallbackConfiguration = it }, { LowLatencyConfiguration().fallbackConfiguration }),
            { false }
        )

    constructor(
        localPlayer: LocalPlayer,
        catchupConfigAccessor: CatchupConfigAccessor,
        fallbackConfigAccessor: FallbackConfigAccessor,
        isCasting: () -> Boolean
    ) : this({ (localPlayer.lowLatency as LowLatencyApiImpl).latencyConfig() }, catchupConfigAccessor, fallbackConfigAccessor, isCasting)

    override fun getLatency(): Double = if (isCasting()) Double.NaN else latencyConfig().latency

    override fun getTargetLatency(): Double = latencyConfig().targetLatency

    override fun setTargetLatency(targetLatency: Double) {
        if (!isCasting()) latencyConfig().targetLatency = targetLatency
    }

    override fun catchupAccessor() = catchup

    override fun fallbackAccessor() = fallback
}
