/*
 * Builds a new audio-change listener sharing this provider's player on every call.
 */
package com.fpt.fpttv.player

import com.bitmovin.player.api.event.listener.OnAudioChangedListener

class AudioChangedListenerProvider(val player: AppPlayer2) : () -> OnAudioChangedListener {
    override fun invoke() = AudioChangedListener(this)
}
