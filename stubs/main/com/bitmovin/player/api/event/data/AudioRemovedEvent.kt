// Stand-in for the video player SDK (not served here): the player event AudioRemovedEvent, delivered through the player's event bus.
package com.bitmovin.player.api.event.data

import com.bitmovin.player.config.track.AudioTrack

class AudioRemovedEvent(val audioTrack: AudioTrack, val time: Double) : BitmovinPlayerEvent()
