/*
 * Creates a new playing listener for this player on each call.
 */
package com.fpt.fpttv.player

import com.bitmovin.player.api.event.listener.OnPlayingListener

class PlayingListenerProvider(val player: AppPlayer2) : () -> OnPlayingListener {
    override fun invoke() = PlayingListener(this)
}
