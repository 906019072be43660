package com.fpt.fpttv.classes.view

import java.util.TimerTask

// Forwards each timer tick to the player's collapse listener
class CustomOverlapPlayerViewEventCheckTask(private val playerView: CustomOverlapPlayerView) :
    TimerTask() {
    /**
     * Runs on the Timer's background thread, not the UI thread.
     */
    override fun run() {
        playerView.onCollapseClickListener.onEventCheckTick()
    }
}
