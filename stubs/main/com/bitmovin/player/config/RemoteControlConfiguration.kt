// Stand-in for the video player SDK (not served here): whether the player may hand playback to a
// cast receiver, and what the receiver application is given: a stylesheet URL and custom settings.
package com.bitmovin.player.config

class RemoteControlConfiguration : Configuration() {
    var isCastEnabled: Boolean = false
    var receiverStylesheetUrl: String? = null
    var customReceiverConfiguration: Map<String, String>? = null
}
