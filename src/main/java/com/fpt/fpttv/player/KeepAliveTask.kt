/*
 * A timer task whose every run sends a keep-alive GET through the player's view model.
 */
package com.fpt.fpttv.player

import java.util.TimerTask

/**
 * Scheduled by SourceLoadedListener every 9 minutes while a source is loaded and not playing:
 * pings the stream session so the server keeps it.
 */
class KeepAliveTask(private val appPlayer: AppPlayer2) : TimerTask() {
    override fun run() {
        // redirectUrl is read at each run, so the current session URL is pinged.
        appPlayer.viewModel.sendKeepAlive(appPlayer.redirectUrl)
    }
}
