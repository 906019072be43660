/*
 * Runnable that makes its view VISIBLE when run, for posting to a view or handler.
 */
package vn.belvelin.truyenhinh.fplayer.extension

import android.view.View

class VisibleRunnable(private val view: View) : Runnable {
    override fun run() {
        view?.visibility = View.VISIBLE
    }
}
