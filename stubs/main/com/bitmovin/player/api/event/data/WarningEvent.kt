// Stand-in for the video player SDK (not served here): the player event WarningEvent, delivered through the player's event bus.
package com.bitmovin.player.api.event.data

class WarningEvent(val code: Int, val message: String) : BitmovinPlayerEvent()
