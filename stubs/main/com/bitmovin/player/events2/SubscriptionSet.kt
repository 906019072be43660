// Stand-in for the video player SDK (not served here): the event bus's subscriptions of one event
// class (priority ones are delivered first) and the lookups DefaultEventBus makes on its map.
package com.bitmovin.player.events2

import com.bitmovin.player.api.event.data.BitmovinPlayerEvent
import kotlin.reflect.KClass

internal data class SubscriptionSet<E : BitmovinPlayerEvent>(
    val standard: List<Subscription<E>>,
    val priority: List<Subscription<E>>
)

/** The class an event is filed under with the event bus: its own class. */
@Suppress("UNCHECKED_CAST")
internal fun <E : BitmovinPlayerEvent> E.getEventType(): KClass<E> = this::class as KClass<E>

@Suppress("UNCHECKED_CAST")
internal fun <E : BitmovinPlayerEvent> Map<KClass<out BitmovinPlayerEvent>, SubscriptionSet<out BitmovinPlayerEvent>>.getSubscriptionSet(
    eventClass: KClass<E>
): SubscriptionSet<E>? = this[eventClass] as SubscriptionSet<E>?

/**
 * The subscriptions that receive [event]: none when a filter rejects its class, else the priority
 * ones followed by the standard ones, copied so that changes during delivery do not disturb it.
 */
internal fun <E : BitmovinPlayerEvent> Map<KClass<out BitmovinPlayerEvent>, SubscriptionSet<out BitmovinPlayerEvent>>.getMatchingSubscriptions(
    event: E,
    filters: List<(KClass<out BitmovinPlayerEvent>) -> Boolean>
): List<Subscription<out BitmovinPlayerEvent>> {
    val type = event.getEventType()
    if (filters.any { !it(type) }) return emptyList()
    val set = this[type] ?: return emptyList()
    return set.priority + set.standard
}
