/*
 * Click listener passing the bound view first and the clicked view second to block.
 */
package vn.belvelin.truyenhinh.fplayer.extension

import android.view.View

class ViewClickListener(private val view: View, val block: (view: View, subView: View) -> Unit) :
    View.OnClickListener {
    override fun onClick(subView: View?) {
        block(view, subView as View)
    }
}
