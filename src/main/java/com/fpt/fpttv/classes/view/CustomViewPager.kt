/*
 * With disableScroll set, both touch methods return false, so the pager neither claims nor handles
 * swipes, while pages can still be changed from code.
 */
package com.fpt.fpttv.classes.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.viewpager.widget.ViewPager

/**
 * ViewPager whose swiping can be turned off with [disableScroll].
 */
@SuppressLint("ClickableViewAccessibility")
class CustomViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {

    var disableScroll = false

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return if (disableScroll) false else super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return if (disableScroll) false else super.onTouchEvent(ev)
    }
}
