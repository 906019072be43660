/*
 * A GridLayoutManager that catches index errors during layout and turns off predictive item
 * animations.
 */
package com.fpt.fpttv.classes.layoutmanager

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A grid whose data is replaced while it lays out (paging lists refilled from a coroutine): a
 * layout pass that meets the old item count is dropped instead of crashing, and the next pass
 * lays out the new data.
 */
open class BaseGridLayoutManager(context: Context?, spanCount: Int, orientation: Int, reverseLayout: Boolean) :
    GridLayoutManager(context, spanCount, orientation, reverseLayout) {

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            // The stack trace is printed and this layout pass simply ends.
            e.printStackTrace()
        }
    }

    /**
     * With predictive animations off, RecyclerView skips the pre-layout pass that would place
     * items by their old positions.
     */
    override fun supportsPredictiveItemAnimations(): Boolean = false
}
