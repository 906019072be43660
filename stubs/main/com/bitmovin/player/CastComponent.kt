// Stand-in for the video player SDK (not served here): hands playback between this device and the
// cast receiver. When a session starts with a source loaded, the local player pauses and the
// receiver takes the source on from the local position; when the session ends, the local player
// goes on from where the receiver was and the player's callback runs.
package com.bitmovin.player

import android.content.Context
import com.bitmovin.player.api.event.data.CastStartedEvent
import com.bitmovin.player.api.event.data.CastStoppedEvent
import com.bitmovin.player.events2.EventBus
import com.bitmovin.player.license.CastStateStore

internal class CastComponent(
    @Suppress("UNUSED_PARAMETER") context: Context,
    private val eventBus: EventBus,
    private val store: CastStateStore,
    private val localPlayer: LocalPlayer,
    private val castPlayer: CastPlayer,
    private val sessionController: CastSessionController,
    private val onCastStopped: () -> Unit
) {
    private val onStarted: (CastStartedEvent) -> Unit = {
        val source = store.source
        if (source != null) {
            val position = localPlayer.currentTime
            localPlayer.pause()
            source.setStartOffset(position)
            sessionController.castVideo()
        }
    }

    private val onStopped: (CastStoppedEvent) -> Unit = {
        val position = castPlayer.currentTime
        if (position > 0) localPlayer.seek(position)
        onCastStopped()
    }

    init {
        eventBus.subscribe(CastStartedEvent::class, onStarted)
        eventBus.subscribe(CastStoppedEvent::class, onStopped)
    }

    fun release() {
        eventBus.unsubscribe(CastStartedEvent::class, onStarted)
        eventBus.unsubscribe(CastStoppedEvent::class, onStopped)
    }
}
