// Stand-in for the video player SDK (not served here): the latency a low-latency live source aims
// at, and how playback catches up (too far behind) or falls back (too close to live).
package com.bitmovin.player.config.live

import com.bitmovin.player.config.Configuration

class LowLatencyConfiguration @JvmOverloads constructor(
    var targetLatency: Double = 5.0,
    var catchupConfiguration: LowLatencySynchronizationConfiguration = LowLatencySynchronizationConfiguration(0.5, 5.0, 1.2f),
    var fallbackConfiguration: LowLatencySynchronizationConfiguration = LowLatencySynchronizationConfiguration(0.5, 5.0, 0.95f)
) : Configuration()
