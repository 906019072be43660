// Stand-in for the video player SDK (not served here): the player event AudioAddedEvent, delivered through the player's event bus.
package com.bitmovin.player.api.event.data

import com.bitmovin.player.config.track.AudioTrack

class AudioAddedEvent(val audioTrack: AudioTrack, val time: Double) : BitmovinPlayerEvent()
