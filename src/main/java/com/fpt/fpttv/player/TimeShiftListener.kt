/*
 * Logs each non-null time-shift event as a SHIFT action that carries the event's target.
 */
package com.fpt.fpttv.player

import com.bitmovin.player.api.event.data.TimeShiftEvent
import com.bitmovin.player.api.event.listener.OnTimeShiftListener
import com.fpt.fpttv.player.event.PlayerEvent

class TimeShiftListener(private val owner: TimeShiftListenerFactory) : OnTimeShiftListener {
    override fun onTimeShift(event: TimeShiftEvent?) {
        event?.run {
            // The target is set on PlayerEvent.SHIFT itself, the same reference that is sent.
            owner.appPlayer.sendActionToLogHandler(PlayerEvent.SHIFT.also {
                it.targetShift = target
            })
        }
    }
}
