// Stand-in for the video player SDK (not served here): the start/stop life cycle shared by the
// player's components.
package com.bitmovin.player.core

internal abstract class BasePlayerComponent {
    @Volatile
    private var active = false

    open fun start() {
        active = true
    }

    open fun stop() {
        active = false
    }

    fun isActive(): Boolean = active

    /** The same state, under the name the thumbnail component reads. */
    val isEnabled: Boolean
        get() = active
}
