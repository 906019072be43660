/*
 * Runnable that sets its view to GONE, removing it from layout.
 */
package vn.belvelin.truyenhinh.fplayer.extension

import android.view.View

class GoneRunnable(private val view: View) : Runnable {
    override fun run() {
        view?.visibility = View.GONE
    }
}
