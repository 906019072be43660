/*
 * When the player is destroyed, clears the player view's thumbnail and cancels every non-null task
 * held in its logo timer array.
 */
package com.fpt.fpttv.player.view

import com.bitmovin.player.BitmovinPlayer
import com.bitmovin.player.api.event.data.DestroyEvent
import com.bitmovin.player.api.event.listener.OnDestroyListener

class PlayerUIViewDestroyListener(private val playerUIView: PlayerUIView, player: BitmovinPlayer) : OnDestroyListener {
    override fun onDestroy(event: DestroyEvent) {
        playerUIView.apply {
            clearThumbnail()
            logoTimerTaskArray.forEach {
                it?.cancel()
            }
        }
    }
}
