package com.fpt.fpttv.player

import com.fpt.fpttv.player.event.PlayerUISettingEvent
import com.fpt.fpttv.player.listener.PlayerUISettingListener

@Suppress("CanSealedSubClassBeObject", "unused")
class PlayerUISettingViewListener(private val appPlayer: AppPlayer2) : PlayerUISettingListener {
    override fun onActionReceived(event: PlayerUISettingEvent) {
        val player = appPlayer.player
        // Events are logged only when the build type equals LOGGING.
        if (BuildConfig.BUILD_TYPE == LOGGING) logging("$event\t${event.id}")
        when (event) {
            PlayerUISettingEvent.SUBTITLE -> {
                // A null id shows "null" in both settings views, and setSubtitle is still called
                // with null.
                if (event.id == null)
                {
                    appPlayer.playerUISetting.setSubtitle("null")
                    appPlayer.playerUISettingPortrait?.setSubtitle("null")
                }
                // The saved subtitle uses the event index, not the track id.
                appPlayer.setSavedSubtitleId(event.index)
                player.setSubtitle(event.id)
            }
            PlayerUISettingEvent.AUDIO -> {
                // Same handling as subtitles: a null id shows "null", then setAudio still receives
                // null.
                if (event.id == null) {
                    appPlayer.playerUISetting.setSound("null")
                    appPlayer.playerUISettingPortrait?.setSound("null")
                }
                player.setAudio(event.id)
            }
            PlayerUISettingEvent.QUALITY_AUDIO -> player.setAudioQuality(event.id)
            PlayerUISettingEvent.QUALITY_VIDEO -> player.setVideoQuality(event.id)
            PlayerUISettingEvent.REPLAY -> player.play()
            PlayerUISettingEvent.PAUSE -> player.pause()
            else -> {

            }
        }
    }
}
