/*
 * Computes each cell's offsets from its adapter position alone, with spaceSize already in pixels.
 */
package com.fpt.fpttv.classes.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Equal gaps between the cells of a grid of spanCount columns: spaceSize between two columns and
 * between two rows, none on the outer edges, so the cells line up with the list's padding.
 */
class ItemDecorationGrid(private val spaceSize: Int, private val spanCount: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // With no adapter position or no columns, the offsets stay empty and no division by zero
        // occurs.
        if (position == RecyclerView.NO_POSITION || spanCount <= 0) return
        // The column is taken from the position, which holds only while every item spans one
        // column.
        val column = position % spanCount
        // Each cell gives up the same width: column 0 of 3 with 30 px gaps gets left 0, right 20;
        // column 1 left 10, right 10; column 2 left 20, right 0.
        outRect.left = column * spaceSize / spanCount
        outRect.right = spaceSize - (column + 1) * spaceSize / spanCount
        // Only rows after the first get a top gap and no bottom is ever set, so the last row sits
        // on the list's edge.
        if (position >= spanCount) outRect.top = spaceSize
    }
}
