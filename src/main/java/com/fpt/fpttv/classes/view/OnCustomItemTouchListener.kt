/*
 * Keeps a horizontally scrollable RecyclerView's parent from taking over drags that run mostly
 * sideways. On ACTION_DOWN the listener stores the touch point in prevX and prevY. On each
 * ACTION_MOVE, if the list can scroll left or right, it measures the angle between that stored
 * point and the current one and tells the parent whether it may intercept. Any other action resets
 * both fields to -1. The listener never intercepts, so the RecyclerView keeps handling every touch
 * itself.
 */
package com.fpt.fpttv.classes.view

import android.graphics.PointF
import android.view.MotionEvent

import androidx.recyclerview.widget.RecyclerView

import kotlin.math.atan2

class OnCustomItemTouchListener : RecyclerView.OnItemTouchListener {
    /**
     * -1 in either field means no ACTION_DOWN point is stored, and move events are ignored until
     * one is.
     */
    var prevX: Float = -1f
    var prevY: Float = -1f


    override fun onInterceptTouchEvent(rv: RecyclerView, event: MotionEvent): Boolean {
        // event.action keeps the pointer index bits, so secondary-pointer events match neither
        // branch and fall through to the reset.
        when (event.action) {
            // Calculate the angle relative to the position of the ACTION_DOWN event

            MotionEvent.ACTION_DOWN -> {
                prevX = event.x
                prevY = event.y
            }

            MotionEvent.ACTION_MOVE -> {
                if (rv.canScrollHorizontally(-1) || rv.canScrollHorizontally(1)) {
                    if (prevX != -1f && prevY != -1f) {
                        var deltaX = prevX - event.x
                        var deltaY = prevY - event.y
                        val p1 = PointF(prevX, prevY)
                        val p2 = PointF(event.x, event.y)
                        var angle =
                            Math.toDegrees(atan2((p1.y - p2.y).toDouble(), (p1.x - p2.x).toDouble())).toFloat()
                        if (angle < 0) {
                            angle += 360f
                        }
                        // True when the move is close to horizontal, so the parent must not intercept it
                        val angleValid = if (deltaX > 0 && deltaY > 0) {
                            // Each branch accepts angles within 60 degrees of horizontal: below 60
                            // for up-left, above 120 for up-right, below 240 for down-right and
                            // above 300 for down-left. For example, deltaX 10 and deltaY 5 give
                            // about 26.6 degrees, so the result is true.
                            angle < 60
                        } else if (deltaX < 0 && deltaY > 0) {
                            (angle - 90) > 30
                        } else if (deltaX < 0 && deltaY < 0) {
                            (angle - 180) < 60
                        } else if (deltaX > 0 && deltaY < 0) {
                            (angle - 270) > 30
                        } else {
                            // A zero change on either axis ends up here, which lets the parent
                            // intercept.
                            false
                        }
                        rv.parent.requestDisallowInterceptTouchEvent(angleValid)
                    }
                }
            }
            else -> {
                prevX = -1f
                prevY = -1f
            }
        }
        // Returning false leaves the events with the RecyclerView, so this listener's onTouchEvent
        // is not invoked.
        return false
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
        // Do nothing
    }

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
        // Do nothing
    }

}
