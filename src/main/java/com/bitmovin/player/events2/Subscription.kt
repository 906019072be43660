/*
 * Holds a callback and a flag that tells the bus to drop it after one successful run.
 */
package com.bitmovin.player.events2

import com.bitmovin.player.api.event.data.BitmovinPlayerEvent

internal data class Subscription<E : BitmovinPlayerEvent>(
    val action: (E) -> Unit,
    val removeAfterExecution: Boolean = false
)
