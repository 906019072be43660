// Stand-in for the video player SDK (not served here): the player event CueEnterEvent, delivered through the player's event bus.
package com.bitmovin.player.api.event.data

import com.bitmovin.player.config.track.Cue

class CueEnterEvent(val cue: Cue) : BitmovinPlayerEvent()
