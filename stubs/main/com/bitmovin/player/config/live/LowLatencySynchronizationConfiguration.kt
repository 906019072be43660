// Stand-in for the video player SDK (not served here): past playbackRateThreshold seconds off the
// target latency the speed becomes playbackRate; past seekThreshold the player seeks.
package com.bitmovin.player.config.live

class LowLatencySynchronizationConfiguration(
    var playbackRateThreshold: Double,
    var seekThreshold: Double,
    var playbackRate: Float
)
