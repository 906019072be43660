/*
 * A timer task that, when it runs, sends AppPlayer2 the next-chapter action, or CHAPTER_COMPLETED
 * for the sport UI.
 */
package com.fpt.fpttv.player

import com.fpt.fpttv.player.event.PlayerUIEvent
import com.fpt.fpttv.player.event.PlayerUIType
import java.util.TimerTask

/**
 * Runs 500 ms after playback finished and asks the screen for the next chapter, as the incoming
 * card's countdown does; the sport screen is told that its chapter completed instead.
 */
class AutoNextChapterTask(private val appPlayer: AppPlayer2) : TimerTask() {
    override fun run() {
        // The UI type is checked when the task runs, not when it is scheduled, so the type in
        // force at that moment decides.
        appPlayer.sendAction(
            if (appPlayer.playerUI._uiType.value == PlayerUIType.SPORT) PlayerUIEvent.CHAPTER_COMPLETED
            else PlayerUIEvent.PLAYER_NEXT_CHAPTER
        )
    }
}
