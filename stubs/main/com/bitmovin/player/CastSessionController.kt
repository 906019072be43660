// Stand-in for the video player SDK (not served here): the state of the cast session as the cast
// bus reports it (available, session connected, casting) and the commands to cast the current
// source or stop casting.
package com.bitmovin.player

import com.bitmovin.player.api.event.data.CastAvailableEvent
import com.bitmovin.player.api.event.data.CastStartedEvent
import com.bitmovin.player.api.event.data.CastStoppedEvent
import com.bitmovin.player.cast.messaging.CastEventBus
import com.bitmovin.player.license.CastStateStore
import com.bitmovin.player.services.cast.event.data.PlayerStateEvent

internal class CastSessionController(
    private val castEventBus: CastEventBus,
    private val store: CastStateStore
) {
    var isCastAvailable = false
        private set
    var isSessionAvailable = false
        private set
    /** Casting: a session is connected and the receiver has media. */
    var isCasting = false
        private set

    init {
        castEventBus.addListener(CastAvailableEvent::class) { isCastAvailable = true }
        castEventBus.addListener(CastStartedEvent::class) { isSessionAvailable = true }
        castEventBus.addListener(CastStoppedEvent::class) {
            isSessionAvailable = false
            isCasting = false
        }
        castEventBus.addListener(PlayerStateEvent::class) { event ->
            isCasting = isSessionAvailable && (event.playerState.isPlaying || event.playerState.isPaused || event.playerState.isStalled)
        }
    }

    /** Plays the player's current source on the connected receiver. */
    fun castVideo() {
        if (!isSessionAvailable) return
        store.source?.let { castEventBus.dispatchCommand("load", it) }
    }

    fun castStop() {
        if (!isSessionAvailable) return
        castEventBus.dispatchCommand("endSession")
    }
}
