/*
 * Creates a new pause listener for this player on each call.
 */
package com.fpt.fpttv.player

import com.bitmovin.player.api.event.listener.OnPausedListener

class PausedListenerProvider(val player: AppPlayer2) : () -> OnPausedListener {
    override fun invoke() = PausedListener(this)
}
