/*
 * Single entry point through which a log handler receives PlayerEvent actions.
 */
package com.fpt.fpttv.player.loghandler

import com.fpt.fpttv.player.event.PlayerEvent

interface PlayerLogHandler {

    fun onActionReceived(event: PlayerEvent)
}
