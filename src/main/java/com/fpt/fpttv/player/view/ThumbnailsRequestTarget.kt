/*
 * Receives a Picasso thumbnail load result for a PlayerUIView: on success it stores a bitmap made
 * from the loaded one in the view, and on failure it clears the view's thumbnail.
 */
package com.fpt.fpttv.player.view

import android.graphics.Bitmap
import android.graphics.drawable.Drawable

import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

class ThumbnailsRequestTarget(private val view: PlayerUIView): Target {
    override fun onPrepareLoad(placeHolderDrawable: Drawable?) {

    }

    override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
        e?.printStackTrace()
        view.clearThumbnail()
    }

    override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) {
        view.thumbnails = Bitmap.createBitmap(bitmap)
    }

}
