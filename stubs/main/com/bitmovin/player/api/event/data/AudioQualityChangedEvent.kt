// Stand-in for the video player SDK (not served here): the player event AudioQualityChangedEvent, delivered through the player's event bus.
package com.bitmovin.player.api.event.data

import com.bitmovin.player.config.quality.AudioQuality

class AudioQualityChangedEvent(val oldAudioQuality: AudioQuality?, val newAudioQuality: AudioQuality?) : BitmovinPlayerEvent()
