/*
 * Runnable that animates a view's alpha to 0 over duration milliseconds, then either calls the
 * view's gone() extension or posts an InvisibleRunnable to hide it.
 */
package vn.belvelin.truyenhinh.fplayer.extension

import android.animation.Animator
import android.view.View

class FadeOutRunnable(private val view: View, private val duration: Long, private val goneView: Boolean) : Runnable {
    override fun run() {
        view.animate()?.alpha(0f)?.setDuration(duration)?.setListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) { }
            override fun onAnimationEnd(animation: Animator) {
                if (goneView) {
                    view?.gone()
                } else {
                    // Posting is skipped when the view is already INVISIBLE; alpha stays 0 either
                    // way, so showing the view again needs alpha restored.
                    if (view.visibility != View.INVISIBLE)
                        view?.post(InvisibleRunnable(view))
                }
            }
            override fun onAnimationCancel(animation: Animator) { }
            override fun onAnimationRepeat(animation: Animator) { }
        })?.start()
    }
}
