// Stand-in for the video player SDK (not served here): the player event PlayEvent, delivered through the player's event bus.
package com.bitmovin.player.api.event.data

class PlayEvent(val time: Double) : BitmovinPlayerEvent()
