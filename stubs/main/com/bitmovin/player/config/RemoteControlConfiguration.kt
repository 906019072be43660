// Stand-in for the video player SDK (not served here): whether the player may hand playback to a
// cast receiver.
package com.bitmovin.player.config

class RemoteControlConfiguration : Configuration() {
    var isCastEnabled: Boolean = false
}
