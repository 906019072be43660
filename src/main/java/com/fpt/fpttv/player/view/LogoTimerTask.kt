/*
 * Toggles the logo at one position: a visible logo is hidden after showTime seconds and a hidden
 * one is shown after hideTime seconds.
 */
package com.fpt.fpttv.player.view

import android.view.View
import android.widget.ImageView
import com.fpt.fpttv.player.model.LogoTimer
import java.util.TimerTask

class LogoTimerTask(
    private val playerUIView: PlayerUIView,
    private val position: Int,
    private val iv: ImageView,
    private val logoTimerInfo: LogoTimer
) : TimerTask() {
    override fun run() {
        // The thresholds convert seconds to the 100-per-step counter scale, so showTime 4 gives
        // 4000.
        if (iv.visibility == View.VISIBLE && playerUIView.lastLogoShowTimeArray[position] >= logoTimerInfo.showTime * 1000) {
            playerUIView.hideLogo(iv, position)
        } else if (iv.visibility != View.VISIBLE && playerUIView.lastLogoHideTimeArray[position] >= logoTimerInfo.hideTime * 1000) {
            playerUIView.showLogo(iv, position)
        }
    }

}
