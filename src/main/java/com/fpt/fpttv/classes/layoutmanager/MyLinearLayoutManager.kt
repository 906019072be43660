/*
 * A BaseLinearLayoutManager with predictive item animations switched off.
 */
package com.fpt.fpttv.classes.layoutmanager

import android.content.Context
import androidx.recyclerview.widget.RecyclerView

/**
 * The search result lists, refilled on every key typed: no predictive animations (they replay
 * the old items against the new count), and a stale layout pass is dropped as in the base
 * manager.
 */
class MyLinearLayoutManager(context: Context?, orientation: Int, reverseLayout: Boolean) :
    BaseLinearLayoutManager(context, orientation, reverseLayout) {

    /**
     * This is the same switch BaseGridLayoutManager uses; the base linear manager leaves it on.
     */
    override fun supportsPredictiveItemAnimations(): Boolean = false
}
