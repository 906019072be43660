/*
 * Passes each non-null player network event on to the player's network listener, if one is set.
 */
package com.fpt.fpttv.player

import androidx.lifecycle.Observer

class NetworkEventObserver(private val player: AppPlayer2) : Observer<PlayerNetworkEvent?> {
    override fun onChanged(playerNetworkEvent: PlayerNetworkEvent?) {
        if (playerNetworkEvent == null) return
        player.playerNetworkListener?.onNetworkEventReceived(playerNetworkEvent)
    }
}
