/*
 * Receives audio playback quality changes and, apart from the debug block, does nothing, so
 * quality switches leave the player state unchanged.
 */
package com.fpt.fpttv.player

import com.bitmovin.player.api.event.data.AudioPlaybackQualityChangedEvent
import com.bitmovin.player.api.event.listener.OnAudioPlaybackQualityChangedListener
import com.fpt.fpttv.data.api.API

class AudioQualityChangedListener(private val provider: AudioQualityChangedListenerProvider) : OnAudioPlaybackQualityChangedListener {
    override fun onAudioPlaybackQualityChanged(event: AudioPlaybackQualityChangedEvent?) {
        // Debug logging switch, always off
        if ("N" == "S") {
            provider.player.TAG
            API.gson.toJson(event)
        }
    }
}
