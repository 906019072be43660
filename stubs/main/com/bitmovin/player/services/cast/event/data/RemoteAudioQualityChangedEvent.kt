// Stand-in for the video player SDK (not served here): the player event RemoteAudioQualityChangedEvent, delivered through the player's event bus.
package com.bitmovin.player.services.cast.event.data

import com.bitmovin.player.api.event.data.BitmovinPlayerEvent

class RemoteAudioQualityChangedEvent : BitmovinPlayerEvent()
