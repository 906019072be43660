// Stand-in for the video player SDK (not served here): what an EventListener subscribes to, the
// event class and the callback that receives it.
package com.bitmovin.player.api.event.listener

import com.bitmovin.player.api.event.data.BitmovinPlayerEvent
import kotlin.reflect.KClass

internal data class EventListenerMetadata<E : BitmovinPlayerEvent>(
    val eventType: KClass<E>,
    val action: (E) -> Unit
)
