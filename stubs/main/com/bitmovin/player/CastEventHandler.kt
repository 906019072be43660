// Stand-in for the video player SDK (not served here): passes what the cast receiver reports
// (session start and end, availability, receiver errors) from the cast bus to the player's bus,
// where the app's listeners are.
package com.bitmovin.player

import com.bitmovin.player.api.event.data.BitmovinPlayerEvent
import com.bitmovin.player.api.event.data.CastAvailableEvent
import com.bitmovin.player.api.event.data.CastStartedEvent
import com.bitmovin.player.api.event.data.CastStoppedEvent
import com.bitmovin.player.api.event.data.ErrorEvent
import com.bitmovin.player.cast.messaging.CastEventBus
import com.bitmovin.player.events2.EventBus
import kotlin.reflect.KClass

internal class CastEventHandler(
    private val eventBus: EventBus,
    private val castEventBus: CastEventBus
) {
    private val forward: (BitmovinPlayerEvent) -> Unit = { eventBus.emitEvent(it) }
    private val forwarded: List<KClass<out BitmovinPlayerEvent>> =
        listOf(CastAvailableEvent::class, CastStartedEvent::class, CastStoppedEvent::class, ErrorEvent::class)

    fun start() = forwarded.forEach { castEventBus.addListener(it, forward) }

    fun stop() = forwarded.forEach { castEventBus.removeListener(it, forward) }
}
