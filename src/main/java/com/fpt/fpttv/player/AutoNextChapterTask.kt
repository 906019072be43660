package com.fpt.fpttv.player

import com.fpt.fpttv.player.event.PlayerUIEvent
import java.util.TimerTask

/**
 * Runs 500 ms after playback finished and asks the screen for the next chapter, as the incoming
 * card's countdown does.
 */
class AutoNextChapterTask(private val appPlayer: AppPlayer2) : TimerTask() {
    override fun run() {
        appPlayer.sendAction(PlayerUIEvent.PLAYER_NEXT_CHAPTER)
    }
}
