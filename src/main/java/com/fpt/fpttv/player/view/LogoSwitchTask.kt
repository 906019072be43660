/*
 * Alternates one logo slot between two images using the shared per-position time counters that
 * LogoTimeCountTask advances.
 */
package com.fpt.fpttv.player.view

import android.widget.ImageView
import com.fpt.fpttv.player.model.LogoTimer
import java.util.TimerTask

class LogoSwitchTask(
    private val playerUIView: PlayerUIView,
    private val position: Int,
    private val iv: ImageView,
    private val logoTimer: LogoTimer,
    private val imageB: Any?,
    private val imageHolder: Int,
    private val imageA: Any?,
) : TimerTask() {
    /**
     * The slot starts on imageA.
     */
    private var isUsingLogoA: Boolean = true

    override fun run() {
        // While on A, once the hide counter reaches hideTime seconds in milliseconds (hideTime 3
        // gives 3000, thirty 100-step increments), both counters reset and imageB loads.
        if (isUsingLogoA && playerUIView.lastLogoHideTimeArray[position] >= logoTimer.hideTime * 1000) {
            // Each reset locks the same array monitor that LogoTimeCountTask holds while
            // incrementing, so no increment is lost.
            synchronized(playerUIView.lastLogoHideTimeArray) {
                playerUIView.lastLogoHideTimeArray[position] = 0
            }
            synchronized(playerUIView.lastLogoShowTimeArray) {
                playerUIView.lastLogoShowTimeArray[position] = 0
            }
            isUsingLogoA = false
            playerUIView.loadImage(this.imageB, this.imageHolder, iv)
        } else if (!isUsingLogoA && playerUIView.lastLogoShowTimeArray[position] >= logoTimer.showTime * 1000) {
            synchronized(playerUIView.lastLogoHideTimeArray) {
                playerUIView.lastLogoHideTimeArray[position] = 0
            }
            synchronized(playerUIView.lastLogoShowTimeArray) {
                playerUIView.lastLogoShowTimeArray[position] = 0
            }
            isUsingLogoA = true
            playerUIView.loadImage(this.imageA, this.imageHolder, iv)
        }
    }
}
