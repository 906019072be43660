/*
 * Creates a new destroy listener for this player on each call.
 */
package com.fpt.fpttv.player

import com.bitmovin.player.api.event.listener.OnDestroyListener

class DestroyListenerProvider(val player: AppPlayer2) : () -> OnDestroyListener {
    override fun invoke() = DestroyListener(this)
}
