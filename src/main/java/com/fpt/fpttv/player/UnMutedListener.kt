package com.fpt.fpttv.player

import com.bitmovin.player.api.event.data.MutedEvent
import com.bitmovin.player.api.event.listener.OnMutedListener

/**
 * A single stateless instance that receives muted events and ignores them.
 */
object UnMutedListener : OnMutedListener {
    override fun onMuted(event: MutedEvent) { }
}
