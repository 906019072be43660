// Stand-in for the video player SDK (not served here): the player event SeekEvent, delivered through the player's event bus.
package com.bitmovin.player.api.event.data

class SeekEvent(val position: Double, val seekTarget: Double) : BitmovinPlayerEvent()
