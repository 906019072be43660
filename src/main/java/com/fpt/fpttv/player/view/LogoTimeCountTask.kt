/*
 * Advances every logo slot's show and hide counters by 100 per run, but only while the player is
 * playing, so paused time does not count.
 */
package com.fpt.fpttv.player.view

import java.util.TimerTask

class LogoTimeCountTask(private val playerUIView: PlayerUIView) : TimerTask() {
    override fun run() {
        if (!playerUIView.isPlaying) return
        // Each array is updated under its own lock, shared with the tasks that reset slots.
        synchronized(playerUIView.lastLogoShowTimeArray) {
            for (i in playerUIView.lastLogoShowTimeArray.indices) {
                playerUIView.lastLogoShowTimeArray[i] = playerUIView.lastLogoShowTimeArray[i] + 100
            }
        }
        synchronized(playerUIView.lastLogoHideTimeArray) {
            for (i in playerUIView.lastLogoHideTimeArray.indices) {
                playerUIView.lastLogoHideTimeArray[i] = playerUIView.lastLogoHideTimeArray[i] + 100
            }
        }
    }
}
