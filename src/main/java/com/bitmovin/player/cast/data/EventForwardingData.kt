/*
 * Wraps a string array and compares and hashes it by its elements, so two instances with equal
 * contents are equal.
 */
package com.bitmovin.player.cast.data

internal data class EventForwardingData(
    val eventForwarding: Array<String>,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as EventForwardingData

        if (!eventForwarding.contentEquals(other.eventForwarding)) return false

        return true
    }

    override fun hashCode(): Int {
        return eventForwarding.contentHashCode()
    }
}
