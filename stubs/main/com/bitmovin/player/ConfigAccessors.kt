// Stand-in for the video player SDK (not served here): accessors of the player's settings that
// its low-latency and VR parts read and write: the catch-up and fall-back settings live in the
// low-latency part of the player's configuration (null restores the default); the VR event
// interval and threshold are kept per player.
package com.bitmovin.player

import com.bitmovin.player.config.live.LowLatencyConfiguration
import com.bitmovin.player.config.live.LowLatencySynchronizationConfiguration

internal open class SyncConfigAccessor(
    private val getter: () -> LowLatencySynchronizationConfiguration,
    private val setter: (LowLatencySynchronizationConfiguration) -> Unit,
    private val default: () -> LowLatencySynchronizationConfiguration
) {
    fun get(): LowLatencySynchronizationConfiguration = getter()

    fun set(value: LowLatencySynchronizationConfiguration?) = setter(value ?: default())
}

private fun BitmovinPlayer.lowLatencyConfiguration(): LowLatencyConfiguration? =
    config?.liveConfiguration?.lowLatencyConfiguration

internal class CatchupConfigAccessor(player: BitmovinPlayer) : SyncConfigAccessor(
    { player.lowLatencyConfiguration()?.catchupConfiguration ?: LowLatencyConfiguration().catchupConfiguration },
    { value -> player.lowLatencyConfiguration()?.catchupConfiguration = value },
    { LowLatencyConfiguration().catchupConfiguration }
)

internal class FallbackConfigAccessor(player: BitmovinPlayer) : SyncConfigAccessor(
    { player.lowLatencyConfiguration()?.fallbackConfiguration ?: LowLatencyConfiguration().fallbackConfiguration },
    { value -> player.lowLatencyConfiguration()?.fallbackConfiguration = value },
    { LowLatencyConfiguration().fallbackConfiguration }
)

internal class VrConfigAccessorA(@Suppress("UNUSED_PARAMETER") player: BitmovinPlayer) {
    /** Seconds between two VRViewingDirectionChange events. */
    var viewingDirectionChangeEventInterval: Double = 0.25
}

internal class VrConfigAccessorB(@Suppress("UNUSED_PARAMETER") player: BitmovinPlayer) {
    /** Degrees the direction must move before a VRViewingDirectionChange event. */
    var viewingDirectionChangeThreshold: Double = 5.0
}
