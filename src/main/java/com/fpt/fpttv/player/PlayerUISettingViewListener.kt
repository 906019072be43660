/*
 * Routes settings-menu actions to the player. The event kind picks which player setter receives
 * event.id. A subtitle or audio choice with a null id also sets the landscape view and the
 * optional portrait view to the literal string "null". Opening the popup pauses playback and
 * closing it resumes playback.
 */
package com.fpt.fpttv.player

import com.fpt.fpttv.player.event.PlayerUISettingEvent
import vn.belvelin.truyenhinh.foxy.BuildConfig
import com.fpt.fpttv.player.listener.PlayerUISettingListener

@Suppress("CanSealedSubClassBeObject", "unused")
class PlayerUISettingViewListener(private val appPlayer: AppPlayer2) : PlayerUISettingListener {
    override fun onActionReceived(event: PlayerUISettingEvent) {
        val player = appPlayer.player
        // Logs the event and its id only when the build type equals LOGGING.
        if (BuildConfig.BUILD_TYPE == LOGGING) logging("$event\t${event.id}")
        when (event) {
            PlayerUISettingEvent.SUBTITLE -> {
                if (event.id == null)
                {
                    appPlayer.playerUISetting.setSubtitle("null")
                    appPlayer.playerUISettingPortrait?.setSubtitle("null")
                }
                // The index is stored whether or not id is null.
                appPlayer.savedSubtitleId = event.index
                player.setSubtitle(event.id)
            }
            PlayerUISettingEvent.AUDIO -> {
                if (event.id == null) {
                    appPlayer.playerUISetting.setSound("null")
                    appPlayer.playerUISettingPortrait?.setSound("null")
                }
                player.setAudio(event.id)
            }
            // Quality ids go straight to the player, and the views are not reset when the id is
            // null.
            PlayerUISettingEvent.AUDIO_QUALITY -> player.setAudioQuality(event.id)
            PlayerUISettingEvent.VIDEO_QUALITY -> player.setVideoQuality(event.id)
            // The settings popup holds playback while it is open.
            PlayerUISettingEvent.CLOSE_POPUP -> player.play()
            PlayerUISettingEvent.OPEN_POPUP -> player.pause()
            else -> {

            }
        }
    }
}
