package com.fpt.fpttv.player

import com.bitmovin.player.api.event.listener.OnTimeChangedListener

/**
 * Each invoke creates a new TimeChangedListener tied to this factory's AppPlayer2.
 */
class TimeChangedListenerFactory(val appPlayer: AppPlayer2) : () -> OnTimeChangedListener {
    override fun invoke() = TimeChangedListener(this)
}
