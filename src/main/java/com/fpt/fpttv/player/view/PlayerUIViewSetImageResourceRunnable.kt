/*
 * Runnable that sets a resource image on an ImageView when it runs.
 */
package com.fpt.fpttv.player.view

import android.widget.ImageView

class PlayerUIViewSetImageResourceRunnable(private val iv: ImageView, private val res: Int) : Runnable {
    override fun run() {
        iv.setImageResource(res)
    }
}
