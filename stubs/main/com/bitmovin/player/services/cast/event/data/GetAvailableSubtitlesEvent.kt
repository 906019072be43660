// Stand-in for the video player SDK (not served here): the player event GetAvailableSubtitlesEvent, delivered through the player's event bus.
package com.bitmovin.player.services.cast.event.data

import com.bitmovin.player.api.event.data.BitmovinPlayerEvent

class GetAvailableSubtitlesEvent : BitmovinPlayerEvent()
