/*
 * Hides the logo at one position once its show counter reaches showTime seconds, then calls
 * stopLogoTimer for that position.
 */
package com.fpt.fpttv.player.view

import android.view.View
import android.widget.ImageView
import com.fpt.fpttv.player.model.LogoTimer
import java.util.TimerTask

class LogoTimerOneTimeTask(
    private val playerUIView: PlayerUIView,
    private val position: Int,
    private val iv: ImageView,
    private val logoTimerInfo: LogoTimer
) : TimerTask() {
    override fun run() {
        // A logo that is already hidden is left alone; showTime 5 means a threshold of 5000.
        if (iv.visibility == View.VISIBLE && playerUIView.lastLogoShowTimeArray[position] >= logoTimerInfo.showTime * 1000) {
            playerUIView.hideLogo(iv, position)
            playerUIView.stopLogoTimer(position)
        }
    }
}
