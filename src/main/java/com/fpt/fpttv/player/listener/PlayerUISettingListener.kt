/*
 * Single callback that hands a PlayerUISettingEvent to an implementer.
 */
package com.fpt.fpttv.player.listener

import com.fpt.fpttv.player.event.PlayerUISettingEvent

interface PlayerUISettingListener {

    fun onActionReceived(event: PlayerUISettingEvent)
}
