// Stand-in for the video player SDK (not served here): how far a live source plays behind its live
// edge, and the latency the player steers to.
package com.bitmovin.player.component.latency

import com.bitmovin.player.config.live.LowLatencySynchronizationConfiguration
import com.bitmovin.player.m0.r.PlaybackRenderer

interface LowLatencyConfig {
    val latency: Double
    var targetLatency: Double
    var catchupConfiguration: LowLatencySynchronizationConfiguration
    var fallbackConfiguration: LowLatencySynchronizationConfiguration
    fun attachRenderer(renderer: PlaybackRenderer)
    fun start()
    fun stop()
}
