// Stand-in for the video player SDK (not served here): the player event VideoSizeChangedEvent, delivered through the player's event bus.
package com.bitmovin.player.api.event.data

class VideoSizeChangedEvent(val width: Int, val height: Int) : BitmovinPlayerEvent()
