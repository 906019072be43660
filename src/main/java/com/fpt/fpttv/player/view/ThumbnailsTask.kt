/*
 * Fetches the thumbnail at half the player's duration (600 gives 300) and hands its URI string to
 * the view.
 */
package com.fpt.fpttv.player.view

class ThumbnailsTask(private val view: PlayerUIView): Runnable {
    override fun run() {
        view.mPlayer?.let { player ->
            val thumbnail = player.getThumbnail(player.duration / 2)
            view.setThumbnailsUrl(thumbnail?.uri.toString())
        }
    }
}
