/*
 * Single callback that hands a PlayerUIEvent action to an implementer.
 */
package com.fpt.fpttv.player.listener

import com.fpt.fpttv.player.event.PlayerUIEvent

interface PlayerUIListener {

    fun onActionReceived(event: PlayerUIEvent)
}
