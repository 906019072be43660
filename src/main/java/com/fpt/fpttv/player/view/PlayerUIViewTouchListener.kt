/*
 * Records touch position and timing on the player view's shared fields for tap detection. On a
 * touch down, it stores position and time, and if the dim layer is not visible, it shows the
 * controls and starts their hide task. Every event refreshes the last interaction time. The method
 * always returns false, so the view's own click handling still runs.
 */
package com.fpt.fpttv.player.view

import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout

import androidx.constraintlayout.widget.ConstraintLayout

import kotlin.math.pow
import kotlin.math.sqrt

import vn.belvelin.truyenhinh.foxy.R

class PlayerUIViewTouchListener(private val playerUIView: PlayerUIView) : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        playerUIView.lastInteractTime = System.currentTimeMillis()
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                playerUIView.firstTouchX = event.x
                playerUIView.firstTouchY = event.y
                playerUIView.touchTime = System.currentTimeMillis()
                if (playerUIView.findViewById<FrameLayout>(R.id.layoutDim).visibility != View.VISIBLE) {
                    playerUIView.showUI()
                    playerUIView.startUIHidingTask()
                }
            }
            MotionEvent.ACTION_UP -> {
                val distanceMoving = sqrt(
                    (event.x - playerUIView.firstTouchX).pow(2) +
                            (event.y - playerUIView.firstTouchY).pow(2)
                )
                // A quick tap on the touch layer zeroes lastInteractTime. It must move under 20
                // px, come over 150 ms after the controls appeared, and lift within 150 ms. For
                // example, a move of (3, 4) is 5 px.
                if (v.id == playerUIView.findViewById<ConstraintLayout>(R.id.layoutTouch).id && distanceMoving < 20 &&
                    playerUIView.lastInteractTime - playerUIView.uiShowTime > 150 &&
                    playerUIView.lastInteractTime - playerUIView.touchTime < 150
                ) {
                    //Make it non-detectable
                    playerUIView.lastInteractTime = 0
                }
            }
        }
        return false
    }
}
