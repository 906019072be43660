// Stand-in for the video player SDK (not served here): the player event AudioPlaybackQualityChangedEvent, delivered through the player's event bus.
package com.bitmovin.player.api.event.data

import com.bitmovin.player.config.quality.AudioQuality

class AudioPlaybackQualityChangedEvent(val oldAudioQuality: AudioQuality?, val newAudioQuality: AudioQuality?) : BitmovinPlayerEvent()
