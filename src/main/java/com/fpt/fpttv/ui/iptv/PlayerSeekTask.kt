/*
 * Runnable that adds the fragment's pending timeValueAfterReady offset to the player's
 * maxDuration, seeks there, then clears the offset.
 */
package com.fpt.fpttv.ui.iptv

import com.fpt.fpttv.player.AppPlayer2

class PlayerSeekTask(private val player: AppPlayer2, private val outer: IPTVFragmentv3) :Runnable{
    override fun run() {
        outer.let{ iptvFragment ->
            val timeChange =  (iptvFragment.timeValueAfterReady + player.maxDuration)
            ("timeChange: $timeChange and timeValueAfterReady: ${iptvFragment.timeValueAfterReady} and duration ${player.maxDuration} and current time ${player.currentTime}").toString().loge()
            // For example, an offset of -30 with maxDuration 600 seeks to 570, while a zero offset
            // gives 600 and is skipped.
            if (timeChange != player.maxDuration) {
                // While the duration is not yet positive, the offset stays pending for a later
                // run.
                if (player.maxDuration > 0) {
                    player.seek(timeChange)
                    iptvFragment.timeValueAfterReady = 0.0
                }
            }
        }
    }
}
