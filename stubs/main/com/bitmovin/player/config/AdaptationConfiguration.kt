// Stand-in for the video player SDK (not served here): quality adaptation: the bitrate the player
// starts with (the best quality within it is chosen while none is chosen by hand).
package com.bitmovin.player.config

class AdaptationConfiguration : Configuration() {
    var startupBitrate: Int = 0
}
