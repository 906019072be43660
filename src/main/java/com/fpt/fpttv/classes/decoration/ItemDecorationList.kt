package com.fpt.fpttv.classes.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

// orientation is accepted but not used in the offset calculation
class ItemDecorationList(private val spaceSize: Int, orientation: Int, private val isFirstDivider : Boolean = false) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect, view: View,
        parent: RecyclerView, state: RecyclerView.State
    ) {
        val adapter = parent.adapter
        // No offsets are applied while the RecyclerView has no adapter.
        adapter?.let {
            //We need to check if it first position. first position of first item, the layout must be horizontal
            if (parent.getChildAdapterPosition(view) == 0 && isFirstDivider) {
                outRect.left = spaceSize
            }
            // Every item except the last gets right spacing, so no gap trails the end of the list.
            if (parent.getChildAdapterPosition(view) != it.itemCount - 1) {
                outRect.right = spaceSize
            }
        }

    }
}
