/*
 * Single callback that hands a PlayerNetworkEvent to whatever implements this interface.
 */
package com.fpt.fpttv.player.listener

import com.fpt.fpttv.player.PlayerNetworkEvent

interface PlayerNetworkListener {

    fun onNetworkEventReceived(event: PlayerNetworkEvent)
}
