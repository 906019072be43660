// Stand-in for the video player SDK (not served here): the player event TimeShiftEvent, delivered through the player's event bus.
package com.bitmovin.player.api.event.data

class TimeShiftEvent(val position: Double, val target: Double) : BitmovinPlayerEvent()
