// Stand-in for the video player SDK (not served here): the player event CueExitEvent, delivered through the player's event bus.
package com.bitmovin.player.api.event.data

import com.bitmovin.player.config.track.Cue

class CueExitEvent(val cue: Cue) : BitmovinPlayerEvent()
