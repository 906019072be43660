/*
 * Turns time events into whole-second updates. The time, credit handling and elapseTime change
 * only when the truncated second differs.
 */
package com.fpt.fpttv.player

import com.bitmovin.player.api.event.data.TimeChangedEvent
import com.bitmovin.player.api.event.listener.OnTimeChangedListener

class TimeChangedListener(private val owner: TimeChangedListenerFactory) : OnTimeChangedListener {
    override fun onTimeChanged(event: TimeChangedEvent?) {
        // Times of 12.1 and then 12.9 both truncate to 12, so the second event changes nothing.
        event?.time?.toInt()?.let { currentTime ->
            if (owner.appPlayer.currentPlayingTime != currentTime) {
                owner.appPlayer.currentPlayingTime = currentTime
                owner.appPlayer.handleCreditAt(currentTime)
                // count one tick per changed second
                ++owner.appPlayer.elapseTime
            }
        }
    }
}
