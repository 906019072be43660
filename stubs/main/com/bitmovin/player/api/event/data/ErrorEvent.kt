// Stand-in for the video player SDK (not served here): the player event ErrorEvent, delivered through the player's event bus.
package com.bitmovin.player.api.event.data

class ErrorEvent(val code: Int, val message: String, val data: Any? = null) : BitmovinPlayerEvent()
