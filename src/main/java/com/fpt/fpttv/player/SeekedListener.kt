/*
 * After a seek completes, sets currentPlayingTime to the player's current time truncated to whole
 * seconds, then notifies the app listener and logs a SEEK action.
 */
package com.fpt.fpttv.player

import com.bitmovin.player.api.event.data.SeekedEvent
import com.bitmovin.player.api.event.listener.OnSeekedListener
import com.fpt.fpttv.player.event.PlayerEvent

class SeekedListener(private val owner: SeekedListenerFactory) : OnSeekedListener {
    override fun onSeeked(event: SeekedEvent) {
        owner.appPlayer.currentPlayingTime = owner.appPlayer.player.currentTime.toInt()
        owner.appPlayer.playerListener?.onSeeked(event)
        owner.appPlayer.sendActionToLogHandler(PlayerEvent.SEEK)
    }
}
