// Stand-in for the video player SDK (not served here): the player event FullscreenExitEvent, delivered through the player's event bus.
package com.bitmovin.player.api.event.data

class FullscreenExitEvent : BitmovinPlayerEvent()
