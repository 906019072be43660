/*
 * Turns thumbnail URL changes into Picasso loads aimed at the view's shared request target; a null
 * or blank URL clears the thumbnail instead.
 */
package com.fpt.fpttv.player.view

import androidx.lifecycle.Observer

import com.fpt.fpttv.classes.util.ImageUtil

class ThumbnailsUrlObserver(private val view: PlayerUIView): Observer<String> {
    override fun onChanged(imgUrl: String?) {
        if (imgUrl?.isNotBlank() == true) {
            // Cancelling first keeps an older request from landing in the same target after this
            // one.
            ImageUtil.get("Player").cancelRequest(view.thumbnailsRequest)
            ImageUtil.get("Player").load(imgUrl).into(view.thumbnailsRequest)
        } else {
            view.clearThumbnail()
        }
    }
}
