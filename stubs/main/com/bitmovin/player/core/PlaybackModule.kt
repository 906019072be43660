// Stand-in for the video player SDK (not served here): the contract of the player's event bus as a
// component: it is started and stopped with the player, and subscriptions are kept per event class.
package com.bitmovin.player.core

import com.bitmovin.player.api.event.data.BitmovinPlayerEvent
import com.bitmovin.player.events.EventListenerRegistry
import kotlin.reflect.KClass

internal interface PlaybackModule : EventListenerRegistry {
    fun start()
    fun stop()

    fun <E : BitmovinPlayerEvent> subscribe(eventClass: KClass<E>, action: (E) -> Unit)
    fun <E : BitmovinPlayerEvent> unsubscribe(eventClass: KClass<E>, action: (E) -> Unit)

    override fun <E : BitmovinPlayerEvent> addListener(eventClass: KClass<E>, eventListener: (E) -> Unit) =
        subscribe(eventClass, eventListener)

    override fun <E : BitmovinPlayerEvent> removeListener(eventClass: KClass<E>, eventListener: (E) -> Unit) =
        unsubscribe(eventClass, eventListener)
}
