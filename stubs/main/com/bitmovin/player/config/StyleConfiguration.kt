// Stand-in for the video player SDK (not served here): whether the SDK's own controls are shown;
// the app turns them off and draws its own.
package com.bitmovin.player.config

class StyleConfiguration : Configuration() {
    var isUiEnabled: Boolean = true
}
