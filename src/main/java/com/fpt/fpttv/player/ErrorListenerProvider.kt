/*
 * Creates a new error listener for this player on each call.
 */
package com.fpt.fpttv.player

import com.bitmovin.player.api.event.listener.OnErrorListener

class ErrorListenerProvider(val player: AppPlayer2) : () -> OnErrorListener {
    override fun invoke() = ErrorListener(this)
}
