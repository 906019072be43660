/*
 * Visibility, enabling, fade and slide helpers for views, plus a throttled click listener and a
 * typed adapter lookup. Fade-ins use the view's shared ViewPropertyAnimator and slides use
 * TranslateAnimation. Fade-outs are handed to the player library's runnable by posting it to the
 * view.
 */
package com.fpt.fpttv.classes.util.extension

import android.content.Context
import android.os.SystemClock
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.fpt.fpttv.classes.base.BindableAdapter
import vn.belvelin.truyenhinh.fplayer.extension.FadeOutRunnable

/**
 * The posted visibility tasks are the runnables of the player library; these names are the ones
 * the screens import.
 */
typealias GoneRunnable = vn.belvelin.truyenhinh.fplayer.extension.GoneRunnable
typealias VisibleRunnable = vn.belvelin.truyenhinh.fplayer.extension.VisibleRunnable
typealias InvisibleRunnable = vn.belvelin.truyenhinh.fplayer.extension.InvisibleRunnable
/**
 * GoneTask and VisibleTask are second names for the same two runnable classes, not separate types.
 */
typealias GoneTask = vn.belvelin.truyenhinh.fplayer.extension.GoneRunnable
typealias VisibleTask = vn.belvelin.truyenhinh.fplayer.extension.VisibleRunnable

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.gone() {
    visibility = View.GONE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

fun View.enable() {
    isEnabled = true
    // A disabled view is dimmed; enabling restores full opacity.
    alpha = 1f
}

fun View.disable() {
    isEnabled = false
    alpha = 0.5f
}

/**
 * For inputs shown read-only: a disabled text field also stops taking focus.
 */
fun EditText.enabled(isEnabled: Boolean) {
    this.isEnabled = isEnabled
    // Both focus flags follow the enabled state, so a disabled field cannot be focused by touch or
    // by keys.
    isFocusable = isEnabled
    isFocusableInTouchMode = isEnabled
}

/**
 * Makes the view visible at alpha 0 and animates it to full opacity.
 */
fun View.fadeIn(duration: Long = 300L) {
    // Stops any animation running on the view's animator, such as an earlier fade, before alpha is
    // reset.
    animate().cancel()
    alpha = 0f
    visible()
    // The animator is shared by all animate() calls on the view, so clearing the listener keeps
    // one set by an earlier animation from firing at the end of this fade.
    animate().alpha(1f).setDuration(duration).setListener(null).start()
}

/**
 * Animates the view to alpha 0, then hides it: GONE with isGone, else INVISIBLE. The work is the
 * player library's FadeOutRunnable, posted so it runs after the current layout pass.
 */
fun View.fadeOut(duration: Long = 300L, isGone: Boolean = false) {
    post(FadeOutRunnable(this, duration, isGone))
}

fun View.fadeInIfNotVisible(duration: Long = 300L) {
    // A visible view caught mid-fade, e.g. at alpha 0.4, counts as not visible and fades in again
    // from 0.
    if (visibility != View.VISIBLE || alpha < 1f) fadeIn(duration)
}

fun View.fadeOutIfVisible(duration: Long = 300L) {
    if (visibility == View.VISIBLE) fadeOut(duration)
}

/**
 * Sets a click listener that passes the view itself. With a delay, a click that comes less than
 * delay ms after the last handled one is dropped, so a double tap runs the action once.
 */
fun <T : View> T.onClick(delay: Long = 0L, action: (T) -> Unit) {
    // lastClick lives in the closure of this listener alone; calling onClick again starts a fresh
    // one at 0, so its first click passes.
    var lastClick = 0L
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        // With delay 500 and clicks at 1000, 1300 and 1600 ms, the second is dropped and the third
        // runs, as time is measured from the last handled click.
        if (delay <= 0L || now - lastClick >= delay) {
            lastClick = now
            action(this)
        }
    }
}

/**
 * onClick with a 500 ms guard against repeated taps, the default for buttons that open screens or
 * send requests.
 */
fun <T : View> T.onClickDelay(delay: Long = 500L, action: (T) -> Unit) = onClick(delay, action)

/**
 * Shows the view by sliding it up from below its own height.
 */
fun View.slideUp(duration: Long = 300L) {
    visible()
    // Starts one view height below its place and ends in it; a view not yet laid out has height 0
    // and just appears.
    startAnimation(TranslateAnimation(0f, 0f, height.toFloat(), 0f).apply {
        this.duration = duration
        fillAfter = false
    })
}

/**
 * Slides the view down out of sight and makes it GONE when the animation ends. The context is the
 * screen the view belongs to: nothing is run once that activity is finishing.
 */
fun View.slideDown(context: Context, duration: Long = 300L) {
    if (context is android.app.Activity && context.isFinishing) {
        gone()
        return
    }
    startAnimation(TranslateAnimation(0f, 0f, 0f, height.toFloat()).apply {
        this.duration = duration
        setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}
            override fun onAnimationRepeat(animation: Animation?) {}
            override fun onAnimationEnd(animation: Animation?) {
                gone()
            }
        })
    })
}

/**
 * The list adapter seen as a BindableAdapter of TYPE; the caller knows which adapter it set.
 */
@Suppress("UNCHECKED_CAST")
fun <TYPE> RecyclerView.adapter(): BindableAdapter<TYPE> = adapter as BindableAdapter<TYPE>
