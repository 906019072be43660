/*
 * On player destruction, posts a task that clears keep-screen-on and forwards the event to the
 * player listener, if one is set.
 */
package com.fpt.fpttv.player

import com.bitmovin.player.api.event.data.DestroyEvent
import com.bitmovin.player.api.event.listener.OnDestroyListener

class DestroyListener(private val provider: DestroyListenerProvider) : OnDestroyListener {
    override fun onDestroy(event: DestroyEvent) {
        with(provider.player) {
            post(KeepScreenOnTask(this, false))
            playerListener?.onDestroyed(event)
        }
    }
}
