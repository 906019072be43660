/*
 * When a loaded source pauses, hides the credit overlay if the current item is a credit, lets the
 * screen turn off, logs a pause and notifies the player listener. Pauses while the current source
 * is empty are ignored.
 */
package com.fpt.fpttv.player

import com.bitmovin.player.api.event.data.PausedEvent
import com.bitmovin.player.api.event.listener.OnPausedListener
import com.fpt.fpttv.data.model.entity.CreditType
import com.fpt.fpttv.player.event.PlayerEvent

class PausedListener(private val provider: PausedListenerProvider) : OnPausedListener {
    override fun onPaused(event: PausedEvent) {
        if (provider.player.currentSrc == "") return
        with(provider.player){
            creditItem?.creditType.let {
                if (it == CreditType.CREDIT)
                    playerUI.hideCredit()
            }
            post(KeepScreenOnTask(this, false))
            sendActionToLogHandler(PlayerEvent.PAUSE)
            playerListener?.onPaused(event)
        }
    }
}
