// Stand-in for the video player SDK (not served here): the player event PlayerStateEvent, delivered through the player's event bus.
package com.bitmovin.player.services.cast.event.data

import com.bitmovin.player.api.event.data.BitmovinPlayerEvent
import com.bitmovin.player.cast.PlayerState

class PlayerStateEvent(val playerState: PlayerState) : BitmovinPlayerEvent()
