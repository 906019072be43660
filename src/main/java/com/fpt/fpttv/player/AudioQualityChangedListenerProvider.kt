/*
 * Hands out a new audio-quality listener, tied to this player, on every invocation.
 */
package com.fpt.fpttv.player

import com.bitmovin.player.api.event.listener.OnAudioPlaybackQualityChangedListener

class AudioQualityChangedListenerProvider(val player: AppPlayer2) : () -> OnAudioPlaybackQualityChangedListener {
    override fun invoke() = AudioQualityChangedListener(this)
}
