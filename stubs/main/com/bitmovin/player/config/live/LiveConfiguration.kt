// Stand-in for the video player SDK (not served here): live settings; a low-latency part makes the
// player hold the target latency.
package com.bitmovin.player.config.live

import com.bitmovin.player.config.Configuration

class LiveConfiguration : Configuration() {
    var lowLatencyConfiguration: LowLatencyConfiguration? = null
}
