/*
 * Animates the incoming bar during the last 5.0 of playback, using the player's duration minus its
 * current time.
 */
package com.fpt.fpttv.player.view

import android.view.View
import java.util.TimerTask
import vn.belvelin.truyenhinh.foxy.R

class ProgressUpdateTask(private val playerUIView: PlayerUIView) : TimerTask() {
    /**
     * Holds the last remaining time that was animated, so a run with no change, such as while
     * paused, posts nothing.
     */
    private var timeLeft = 0.0
    override fun run() {
        playerUIView.mPlayer?.let { player ->
            val timeLeft = player.duration - player.currentTime
            if (timeLeft <= 5.0 && this.timeLeft != timeLeft) {
                this.timeLeft = timeLeft
                // Fills as the end nears: 2.0 remaining gives 1 - 2/5 = 0.6.
                val progress = (1f - (timeLeft / 5.0)).toFloat()
                // The scale change is posted so that it runs on the view's thread rather than the
                // timer thread.
                playerUIView.findViewById<View>(R.id.viewProgressIncoming).post {
                    playerUIView.findViewById<View>(R.id.viewProgressIncoming)
                        .animate().scaleX(progress).setDuration(60).start()
                }
            }
        }
    }
}
