/*
 * Single shared listener that receives mute events and ignores them.
 */
package com.fpt.fpttv.player

import com.bitmovin.player.api.event.data.MutedEvent
import com.bitmovin.player.api.event.listener.OnMutedListener

object MutedListener : OnMutedListener {
    override fun onMuted(mutedEvent: MutedEvent) {
    }
}
