/*
 * Declares how listeners are registered and removed per event class. The Java-facing overloads
 * turn a Class into its KClass and an EventListener2 into a bound onEvent reference, then delegate
 * to the Kotlin overloads that implementors must provide.
 */
package com.bitmovin.player.events

import com.bitmovin.player.api.event.data.BitmovinPlayerEvent
import kotlin.reflect.KClass

internal interface EventListenerRegistry {
    fun <E : BitmovinPlayerEvent> addListener(eventClass: KClass<E>, eventListener: (E) -> Unit)
    fun <E : BitmovinPlayerEvent> addListener(eventClass: Class<E>, eventListener: EventListener2<E>) =
        addListener(eventClass.kotlin, eventListener::onEvent)
    fun <E : BitmovinPlayerEvent> removeListener(eventClass: KClass<E>, eventListener: (E) -> Unit)
    fun <E : BitmovinPlayerEvent> removeListener(eventClass: Class<E>, eventListener: EventListener2<E>) =
        removeListener(eventClass.kotlin, eventListener::onEvent)
}
