/*
 * Dispatches player events to subscribers registered per event class, and every read and write of
 * its state happens under one lock. Each class maps to a SubscriptionSet of standard and priority
 * subscriptions, and adding or removing builds a new set that replaces the map entry. emitEvent
 * gets the applicable subscriptions from getMatchingSubscriptions with the current filters and
 * runs each one in turn. Any failure is posted to the main handler and rethrown there, so it does
 * not interrupt dispatch.
 */
package com.bitmovin.player.events2

import android.os.Handler
import com.bitmovin.player.api.event.data.BitmovinPlayerEvent
import com.bitmovin.player.core.BasePlayerComponent
import java.util.ArrayList
import java.util.HashMap
import kotlin.reflect.KClass

internal class DefaultEventBus(
    private val mainHandler: Handler
) : BasePlayerComponent(), EventBus {

    @Synchronized
    override fun <E : BitmovinPlayerEvent> emitEvent(event: E) {
        val match = subscriptions.getMatchingSubscriptions(event, filters)
        if (match.isEmpty()) {
            return
        }
        match.forEach {
            // The timestamp is reset before each subscriber, so each one sees when its own
            // delivery began.
            event.timestamp = System.currentTimeMillis()
            @Suppress("UNCHECKED_CAST") val typedSubscription = it as Subscription<E>
            // A failing subscriber does not stop delivery to the remaining subscribers.
            runCatching {
                typedSubscription.action(event)
                if (typedSubscription.removeAfterExecution) {
                    // One-shot subscriptions remove themselves only after a successful run, so a
                    // throwing action stays registered.
                    removeSubscription(event.getEventType(), typedSubscription)
                }
            }.onFailure {
                // Rethrow the failure, or its cause, on the main thread.
                mainHandler.post {
                    // The exception surfaces on the main thread's looper, not on the thread that
                    // emitted the event.
                    throw it.cause ?: it
                }
            }
        }
    }

    @Synchronized
    override fun removeFilter(predicate: (KClass<out BitmovinPlayerEvent>) -> Boolean) {
        // Filters are removed by lambda equality, so the same function instance given to addFilter
        // must be passed.
        filters.remove(predicate)
    }

    @Synchronized
    override fun addFilter(predicate: (KClass<out BitmovinPlayerEvent>) -> Boolean) {
        filters.add(predicate)
    }

    private val subscriptions: MutableMap<KClass<out BitmovinPlayerEvent>, SubscriptionSet<out BitmovinPlayerEvent>> =
        HashMap()

    private val filters: MutableList<(KClass<out BitmovinPlayerEvent>) -> Boolean> = ArrayList()

    @Synchronized
    private fun <E : BitmovinPlayerEvent> putSubscription(
        eventClass: KClass<E>,
        subscription: Subscription<E>,
        prioritized: Boolean
    ) {
        val existing = subscriptions.getSubscriptionSet(eventClass)
        // A fresh set replaces the old one instead of being mutated; for example, adding a
        // priority action to a set with two standard and no priority entries gives two standard
        // and one priority.
        subscriptions[eventClass] = if (prioritized) {
            SubscriptionSet(
                existing?.standard ?: emptyList(),
                (existing?.priority ?: emptyList()) + subscription
            )
        } else {
            SubscriptionSet(
                (existing?.standard ?: emptyList()) + subscription,
                existing?.priority ?: emptyList()
            )
        }
    }

    override fun <E : BitmovinPlayerEvent> subscribe(
        eventClass: KClass<E>,
        action: (E) -> Unit
    ) = putSubscription(eventClass, Subscription(action), false)

    override fun <E : BitmovinPlayerEvent> addPrioritySubscription(
        eventClass: KClass<E>,
        action: (E) -> Unit
    ) = putSubscription(eventClass, Subscription(action), true)

    override fun <E : BitmovinPlayerEvent> unsubscribe(
        eventClass: KClass<E>,
        action: (E) -> Unit
    ) = removeSubscription(eventClass, Subscription(action))

    @Synchronized
    private fun <E : BitmovinPlayerEvent> removeSubscription(
        eventClass: KClass<E>,
        subscription: Subscription<E>
    ) {
        val existing = subscriptions.getSubscriptionSet(eventClass) ?: return
        val newSet = SubscriptionSet(
            standard = existing.standard.filterNot { it.action == subscription.action },
            priority = existing.priority.filterNot { it.action == subscription.action }
        )
        subscriptions[eventClass] = newSet
    }
}
