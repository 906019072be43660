// Stand-in for the video player SDK (not served here): playback settings: whether a loaded source
// starts by itself, and whether live sources may be time-shifted.
package com.bitmovin.player.config

class PlaybackConfiguration : Configuration() {
    var isAutoplayEnabled: Boolean = false
    var isTimeShiftEnabled: Boolean = true
}
