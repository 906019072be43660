/*
 * Gives the player module View helpers by forwarding visibility to the app's own extensions and
 * wrapping click and fade behaviour in ViewClickListener and FadeOutRunnable.
 */
package vn.belvelin.truyenhinh.fplayer.extension

import android.view.View
import com.fpt.fpttv.classes.util.extension.gone as goneApp
import com.fpt.fpttv.classes.util.extension.visible as visibleApp

// The player library's view helpers. Visibility is the same as the app's helpers; onClick hands
// the block both the view it was set on and the clicked view (ViewClickListener).

fun View.visible() = visibleApp()

fun View.gone() = goneApp()

fun View.onClick(block: (view: View, subView: View) -> Unit) {
    setOnClickListener(ViewClickListener(this, block))
}

/**
 * Fades the view out over duration ms, then makes it GONE (goneView) or INVISIBLE.
 */
fun View.fadeOut(duration: Long, goneView: Boolean) {
    // post queues the fade on the view's message queue, so it begins after work already queued
    // there.
    post(FadeOutRunnable(this, duration, goneView))
}
