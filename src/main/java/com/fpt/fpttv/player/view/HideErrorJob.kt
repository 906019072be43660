/*
 * A job run through UISchedule that hides the error layout, doing nothing if that layout is not
 * found.
 */
package com.fpt.fpttv.player.view

import android.view.View

import com.fpt.fpttv.classes.util.extension.gone

import vn.belvelin.truyenhinh.foxy.R

internal class HideErrorJob(private val playerUIView: PlayerUIView) : () -> Unit {

    override fun invoke() {
        with(playerUIView) {
            val errorLayout = findViewById<View?>(R.id.layoutError)
            errorLayout?.gone()
        }
    }
}
