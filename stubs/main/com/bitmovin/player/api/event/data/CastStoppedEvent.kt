// Stand-in for the video player SDK (not served here): the player event CastStoppedEvent, delivered through the player's event bus.
package com.bitmovin.player.api.event.data

class CastStoppedEvent : BitmovinPlayerEvent()
