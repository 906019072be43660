package com.fpt.fpttv.player

import com.bitmovin.player.api.event.data.UnmutedEvent
import com.bitmovin.player.api.event.listener.OnUnmutedListener

/**
 * A single stateless instance that receives unmuted events and ignores them.
 */
object UnMutedListener : OnUnmutedListener {
    override fun onUnmuted(event: UnmutedEvent) { }
}
