// Stand-in for the video player SDK (not served here): playback settings: whether a loaded source
// starts by itself, whether live sources may be time-shifted, and whether it starts muted.
package com.bitmovin.player.config

class PlaybackConfiguration : Configuration() {
    var isAutoplayEnabled: Boolean = false
    var isTimeShiftEnabled: Boolean = true
    var isMuted: Boolean = false
}
