/*
 * Adds listener-object convenience on top of the bus's lambda-based subscribe, unsubscribe and
 * priority registration, and declares event emission and class filters.
 */
package com.bitmovin.player.events2

import com.bitmovin.player.api.event.data.BitmovinPlayerEvent
import com.bitmovin.player.api.event.listener.EventListener
import com.bitmovin.player.api.event.listener.extractMetadata
import com.bitmovin.player.core.PlaybackModule
import com.bitmovin.player.events.EventListenerRegistry
import kotlin.reflect.KClass

internal interface EventBus : EventListenerRegistry, PlaybackModule {

    fun <E : BitmovinPlayerEvent> addListener(eventListener: EventListener<E>) {
        // extractMetadata supplies the listener's event class and callback, and the cast widens
        // the callback's parameter type to fit the generic subscribe call.
        val metadata = eventListener.extractMetadata()
        @Suppress("UNCHECKED_CAST")
        subscribe(metadata.eventType, metadata.action as (BitmovinPlayerEvent) -> Unit)
    }

    fun <E : BitmovinPlayerEvent> removeListener(eventListener: EventListener<E>) {
        // Removal only succeeds if extractMetadata yields an action equal to the one captured on
        // add, because DefaultEventBus removes by action equality.
        val metadata = eventListener.extractMetadata()
        @Suppress("UNCHECKED_CAST")
        unsubscribe(metadata.eventType, metadata.action as (BitmovinPlayerEvent) -> Unit)
    }

    fun <E : BitmovinPlayerEvent> addPriorityListener(eventListener: EventListener<E>) {
        val metadata = eventListener.extractMetadata()
        @Suppress("UNCHECKED_CAST")
        addPrioritySubscription(metadata.eventType, metadata.action as (BitmovinPlayerEvent) -> Unit)
    }

    fun removeFilter(predicate: (KClass<out BitmovinPlayerEvent>) -> Boolean)

    fun <E : BitmovinPlayerEvent> emitEvent(event: E)

    fun addFilter(predicate: (KClass<out BitmovinPlayerEvent>) -> Boolean)

    fun <E : BitmovinPlayerEvent> addPrioritySubscription(eventClass: KClass<E>, action: (E) -> Unit)
}
