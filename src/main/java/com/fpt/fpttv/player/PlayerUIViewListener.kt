/*
 * Applies a control action to the player and then forwards an action to the screen. The when block
 * does the player side: toggling play, seeking or time-shifting, muting, switching fullscreen and
 * opening settings. It also reports seeks, shifts and mute changes to AppPlayer2's log handler.
 * Every event is then forwarded: the sport chapter button becomes ON_OPEN_PLAYLIST, events listed
 * in SCREEN_EVENTS are renamed, and all others pass unchanged.
 */
package com.fpt.fpttv.player

import com.fpt.fpttv.player.event.PlayerEvent
import com.fpt.fpttv.player.event.PlayerUIEvent
import com.fpt.fpttv.player.event.PlayerUIType
import com.fpt.fpttv.player.listener.PlayerUIListener

/**
 * Receives the actions of the player controls (PlayerUIView and its sub UIs). Actions on the
 * picture itself (play/pause, seek, rewind/forward, time shift, mute, fullscreen, settings) are
 * done here on the player; every action then goes on to the screen through AppPlayer2.sendAction,
 * under the name the screens listen for where they use their own.
 */
class PlayerUIViewListener(private val appPlayer: AppPlayer2) : PlayerUIListener {

    override fun onActionReceived(event: PlayerUIEvent) {
        // Read once, so every branch acts on the same player.
        val player = appPlayer.player
        when (event) {
            PlayerUIEvent.PLAY_PAUSE -> {
                if (player.isPlaying) {
                    // isPaused follows the user's toggle: true after a pause, false after play. It
                    // is set before the player call.
                    appPlayer.isPaused = true
                    player.pause()
                } else {
                    appPlayer.isPaused = false
                    player.play()
                }
            }
            // seekedMulti counts the taps, negative for rewind; each tap is 15 seconds.
            PlayerUIEvent.REWIND, PlayerUIEvent.FORWARD -> {
                // For example, three rewind taps give seekedMulti -3 and a delta of -45.0 seconds;
                // two forward taps give +30.0.
                val delta = event.seekedMulti * SEEK_STEP_SECONDS
                if (player.isLive) {
                    // A live stream has its time shift moved by delta instead of being seeked. The
                    // logged targetShift is computed from the player's timeShift right after the
                    // shift call.
                    appPlayer.shift(player.timeShift + delta)
                    appPlayer.sendActionToLogHandler(PlayerEvent.SHIFT.apply { targetShift = player.timeShift + delta })
                } else {
                    // For a VOD, the relative delta goes to AppPlayer2.seek, while SEEK below
                    // calls the player directly with a time from the controls.
                    appPlayer.seek(delta)
                    appPlayer.sendActionToLogHandler(PlayerEvent.SEEK)
                }
            }
            // seekedValue is in milliseconds.
            PlayerUIEvent.SEEK, PlayerUIEvent.SKIP_TOC -> {
                // pauseBySeek is cleared before the seek is issued.
                appPlayer.pauseBySeek = false
                // Converted to seconds for the player: 90000 ms becomes 90.
                player.seek(event.seekedValue / 1000)
                appPlayer.sendActionToLogHandler(PlayerEvent.SEEK)
            }
            PlayerUIEvent.MUTED -> {
                player.mute()
                appPlayer.sendActionToLogHandler(PlayerEvent.MUTED)
            }
            PlayerUIEvent.UNMUTED -> {
                player.unmute()
                appPlayer.sendActionToLogHandler(PlayerEvent.UNMUTED)
            }
            // These three only change the view; FULLSCREEN and PORTRAIT still reach the screen
            // below under their renamed events.
            PlayerUIEvent.FULLSCREEN -> appPlayer.enterFullscreen()
            PlayerUIEvent.PORTRAIT -> appPlayer.exitFullscreen()
            PlayerUIEvent.SETTING -> appPlayer.playerUISetting.show()
            else -> {
            }
        }
        // The sport screen opens its playlist of chapters where the others open their chapter list.
        if (event == PlayerUIEvent.CHAPTER && appPlayer.playerUI._uiType.value == PlayerUIType.SPORT) {
            appPlayer.sendAction(PlayerUIEvent.ON_OPEN_PLAYLIST)
        } else {
            // Events not in SCREEN_EVENTS pass on unchanged, such as REWIND and SEEK. MUTED
            // reaches the screen as SWITCH_MUTE_ON after the player was muted above.
            appPlayer.sendAction(SCREEN_EVENTS[event] ?: event)
        }
    }

    companion object {
        /**
         * A Double, so an Int tap count times this gives a Double delta in seconds.
         */
        const val SEEK_STEP_SECONDS = 15.0

        // The screens listen for these actions under their own names.
        private val SCREEN_EVENTS = mapOf(
            PlayerUIEvent.NEXT_CHAPTER to PlayerUIEvent.PLAYER_NEXT_CHAPTER,
            PlayerUIEvent.CHAPTER to PlayerUIEvent.PLAYER_LIST_CHAPTER,
            PlayerUIEvent.MUTED to PlayerUIEvent.SWITCH_MUTE_ON,
            PlayerUIEvent.UNMUTED to PlayerUIEvent.SWITCH_MUTE_OFF,
            PlayerUIEvent.FULLSCREEN to PlayerUIEvent.ENTER_FULL_SCREEN,
            PlayerUIEvent.PORTRAIT to PlayerUIEvent.TOGGLE_FULL_SCREEN,
            PlayerUIEvent.MORE_SETTING to PlayerUIEvent.BTN_SETTING,
            PlayerUIEvent.CAST to PlayerUIEvent.PLAYER_LIST_BOX
        )
    }
}
