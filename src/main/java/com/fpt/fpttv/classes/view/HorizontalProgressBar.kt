/*
 * Draws horizontal progress as one child View whose scaleX is the filled fraction, anchored at its
 * left edge. Style attributes set the starting color, progress and auto-animate flag. Later
 * progress changes either animate scaleX over duration milliseconds or jump straight to it.
 */
package com.fpt.fpttv.classes.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.fpt.fpttv.R

class HorizontalProgressBar (context: Context, attrs: AttributeSet ?) : FrameLayout(context, attrs, 0) {
    private var mProgressView: View? = null

    private var mProgress = 0f
        set(value) {
            // Equal values return early, so repeating the same progress does not restart an
            // animation.
            if (field != value) {
                field = value
                mProgressView?.run {
                    if (mAutoAnimate) {
                        this.run {
                            // Progress 0.25 animates toward a quarter of the width over duration
                            // (200 ms by default).
                            animate()
                                .scaleX(mProgress).setDuration(duration)
                                .start()
                        }
                    } else {
                        scaleX = mProgress
                    }
                }
            }
        }

    private var mProgressColor: Int = 0
        set(value) {
            field = value
            mProgressView?.setBackgroundColor(value)
        }

    var duration : Long = 200

    private var mAutoAnimate : Boolean = true

    init {
        if (attrs != null) {
            val a = context.obtainStyledAttributes(attrs, R.styleable.HorizontalProgressBar)
            // Indices into R.styleable.HorizontalProgressBar: 2 = color, 1 = progress, 0 = auto animate
            mProgressColor = a.getColor(2, 0xff00ff00.toInt())
            mProgress = a.getFloat(1, 0f)
            mAutoAnimate = a.getBoolean(0, true)
            a.recycle()
        }

        this.mProgressView = View(context).apply {
            // A left pivot keeps the bar growing rightward from the start edge.
            pivotX = 0f
            setBackgroundColor(mProgressColor)
            scaleX = mProgress
            this@HorizontalProgressBar.addView(this)
        }
    }

    fun setProgressColor(color: Int) {
        mProgressColor = color
    }

    fun setProgress(progress: Float, animate:Boolean? = null, duration: Long? = null) {
        mProgress = progress
    }
}
