/*
 * Mirrors an audio track switch onto the player by picking the cast audio index, saving the
 * current audio id and pushing the new track id to the landscape settings and, when present, the
 * portrait settings.
 */
package com.fpt.fpttv.player

import com.bitmovin.player.api.event.data.AudioChangedEvent
import com.bitmovin.player.api.event.listener.OnAudioChangedListener
import com.fpt.fpttv.data.api.API

class AudioChangedListener(private val provider: AudioChangedListenerProvider) : OnAudioChangedListener {
    override fun onAudioChanged(event: AudioChangedEvent?) {
        // Debug logging switch, always off
        if ("N" == "S") {
            provider.player.TAG
            API.gson.toJson(event?.newAudioTrack)
        }
        val audioTrackId = event?.newAudioTrack?.id ?: return
        with(provider.player) {
            // More than one available track plus a language without "vi" gives 1; otherwise 0.
            castAudioId = if (player.availableAudio.size > 1 && event.newAudioTrack?.language?.contains("vi") != true) 1 else 0
            if (!isFullChapter && audiosTrackNumber == 1) { }
            else savedAudioId = getAudioId().toInt()
            playerUISetting.setSound(audioTrackId)
            playerUISettingPortrait?.setSound(audioTrackId)
        }
    }
}
