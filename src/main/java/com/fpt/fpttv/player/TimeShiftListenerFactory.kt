package com.fpt.fpttv.player

import com.bitmovin.player.api.event.listener.OnTimeShiftListener

/**
 * Every invoke returns a new TimeShiftListener bound to this factory's AppPlayer2.
 */
class TimeShiftListenerFactory(val appPlayer: AppPlayer2) : () -> OnTimeShiftListener {
    override fun invoke() = TimeShiftListener(this)
}
