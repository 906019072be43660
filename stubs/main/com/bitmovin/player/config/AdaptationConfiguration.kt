// Stand-in for the video player SDK (not served here): quality adaptation: the bitrate the player
// starts with (the quality nearest below it is chosen at load) and the cap on selectable bitrates.
package com.bitmovin.player.config

class AdaptationConfiguration : Configuration() {
    var startupBitrate: Int = 0
    var maxSelectableVideoBitrate: Int = Int.MAX_VALUE
}
