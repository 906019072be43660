/*
 * Drives a five-second countdown bar before moving to the next chapter. Each run adds 64 to an
 * elapsed total, scales the viewProgressIncoming bar to elapsed/5000, and once the total passes
 * 5000 (the 79th run, 5056) sends NEXT_CHAPTER and cancels nextChapterProgressTask.
 */
package com.fpt.fpttv.player.view

import android.view.View
import com.fpt.fpttv.player.event.PlayerUIEvent
import java.util.TimerTask
import vn.belvelin.truyenhinh.foxy.R

class CreditNextChapterUpdateTask(private val playerUIView: PlayerUIView) : TimerTask() {
    private var totalTime = 0f

    override fun run() {
        totalTime += 64f
        val time = 5000f
        if (totalTime > time) {
            playerUIView.sendAction(PlayerUIEvent.NEXT_CHAPTER)
            playerUIView.nextChapterProgressTask?.cancel()
            return
        }
        val progress: Float = totalTime / time
        // TimerTask runs off the main thread, so the animation is posted to the view; for example,
        // 2560 elapsed gives a scale of 0.512.
        playerUIView.findViewById<View>(R.id.viewProgressIncoming).post {
            playerUIView.findViewById<View>(R.id.viewProgressIncoming)
                .animate().scaleX(progress).setDuration(60).start()
        }
    }
}
