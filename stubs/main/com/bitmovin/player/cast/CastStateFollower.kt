// Stand-in for the video player SDK (not served here): the base of the cast player's components:
// while started they follow the receiver's last reported state.
package com.bitmovin.player.cast

import com.bitmovin.player.cast.messaging.CastEventBus
import com.bitmovin.player.component.BasePlayerComponent
import com.bitmovin.player.services.cast.event.data.PlayerStateEvent

internal abstract class CastStateFollower(protected val castEventBus: CastEventBus) : BasePlayerComponent() {
    protected var state: PlayerState = PlayerState()
        private set

    private val onState: (PlayerStateEvent) -> Unit = { event ->
        val old = state
        state = event.playerState
        onStateChanged(old, state)
    }

    protected open fun onStateChanged(old: PlayerState, new: PlayerState) {
    }

    override fun start() {
        castEventBus.addListener(PlayerStateEvent::class, onState)
        super.start()
    }

    override fun stop() {
        super.stop()
        castEventBus.removeListener(PlayerStateEvent::class, onState)
    }
}
