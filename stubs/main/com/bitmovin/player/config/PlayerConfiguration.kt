// Stand-in for the video player SDK (not served here): the player's configuration, read by the
// player (autoplay, time shift, startup bitrate, live/low-latency, cast) and changed by the app.
package com.bitmovin.player.config

import com.bitmovin.player.config.live.LiveConfiguration

class PlayerConfiguration : Configuration() {
    var playbackConfiguration: PlaybackConfiguration? = PlaybackConfiguration()
    var styleConfiguration: StyleConfiguration = StyleConfiguration()
    var adaptationConfiguration: AdaptationConfiguration? = AdaptationConfiguration()
    var liveConfiguration: LiveConfiguration? = LiveConfiguration()
    var remoteControlConfiguration: RemoteControlConfiguration? = RemoteControlConfiguration()
}
