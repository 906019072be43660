/*
 * Computes item offsets for an evenly spaced grid, with the gap given in dp and converted to
 * pixels on every call.
 */
package com.fpt.fpttv.classes.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * The chapter-number grids: spanCount columns with a gap of spacingDp (8 dp by default) between
 * columns and rows, none on the outer edges.
 */
class GridSpacingItemDecoration(private val spanCount: Int, private val spacingDp: Int = 8) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // A detached view or zero columns gets no offset, which also avoids dividing by zero.
        if (position == RecyclerView.NO_POSITION || spanCount <= 0) return
        // Worked example: at density 2 with 5 columns, 8 dp is 16 px. Left/right offsets per
        // column are then 0/13, 3/10, 6/7, 9/4 and 12/0, and every row after the first gets 16 px
        // on top.
        val spacing = (spacingDp * view.resources.displayMetrics.density).toInt()
        val column = position % spanCount
        outRect.left = column * spacing / spanCount
        outRect.right = spacing - (column + 1) * spacing / spanCount
        if (position >= spanCount) outRect.top = spacing
    }
}
