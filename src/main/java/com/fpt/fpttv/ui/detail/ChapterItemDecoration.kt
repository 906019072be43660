/*
 * Gives each chapter list item only a right-hand gap, with every other edge zeroed: the last item
 * gets the dp10 dimension and every other item gets dp15.
 */
package com.fpt.fpttv.ui.detail

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import vn.belvelin.truyenhinh.foxy.R

class ChapterItemDecoration(private var recyclerView: RecyclerView) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect,view: View,parent: RecyclerView,state: RecyclerView.State) {
        val position = (view.layoutParams as RecyclerView.LayoutParams).viewLayoutPosition
        outRect.set(0, 0, 0, 0)
        // This is compared with state.itemCount, the adapter's item total, so with 8 items only
        // position 7 gets dp10. A view with no adapter position gives -1 and gets dp15.
        val itemPosition = parent.getChildAdapterPosition(view)
        val itemCount = state.itemCount
        when (itemPosition) {
            itemCount - 1 -> outRect.right = recyclerView.context.resources.getDimensionPixelSize(
                R.dimen.dp10
            )
            else -> outRect.right = recyclerView.context.resources.getDimensionPixelSize(
                R.dimen.dp15
            )
        }
    }
}
