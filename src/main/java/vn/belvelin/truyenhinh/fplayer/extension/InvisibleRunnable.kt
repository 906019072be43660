/*
 * Runnable hiding its view while keeping its space in layout.
 */
package vn.belvelin.truyenhinh.fplayer.extension

import android.view.View

class InvisibleRunnable(private val view: View) : Runnable {
    override fun run() {
        view?.visibility = View.INVISIBLE
    }
}
