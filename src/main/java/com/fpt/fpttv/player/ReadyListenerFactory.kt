/*
 * Each invoke creates a new ReadyListener bound to this factory's AppPlayer2.
 */
package com.fpt.fpttv.player

import com.bitmovin.player.api.event.listener.OnReadyListener

class ReadyListenerFactory(val appPlayer: AppPlayer2) : () -> OnReadyListener {
    override fun invoke() = ReadyListener(this)
}
