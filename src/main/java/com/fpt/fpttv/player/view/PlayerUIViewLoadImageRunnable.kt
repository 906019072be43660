/*
 * Runnable that loads a URL into an ImageView through the "Default" loader and shows the holder
 * resource if loading fails.
 */
package com.fpt.fpttv.player.view

import android.widget.ImageView

import com.fpt.fpttv.classes.util.ImageUtil

class PlayerUIViewLoadImageRunnable(
    private val url: String,
    private val holder: Int,
    private val iv: ImageView
) : Runnable {
    override fun run() {
        ImageUtil.get("Default").load(url)
            .error(holder)
            .into(iv, null)
    }
}
