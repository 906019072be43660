/*
 * Forwards a tap on a chapter row to the owning DetailVODFragment's onChapterClick, passing the
 * row position and the item, which may be null. Every other RVClickListener callback is an empty
 * override, so long presses and element or sub-item clicks on chapters have no effect.
 */
package com.fpt.fpttv.ui.detail

import android.os.Bundle
import android.view.View
import com.fpt.fpttv.classes.base.RVClickListener
import com.fpt.fpttv.data.model.entity.ChapterItem

internal class ChapterAdapterClickListener(private val fragment: DetailVODFragment) :
    RVClickListener<ChapterItem> {
    override fun onItemClick(position: Int, data: ChapterItem?) {
        fragment.onChapterClick(position, data)
    }

    override fun onItemLongClick(position: Int, data: ChapterItem?) {
    }

    override fun onSubItemClick(position: Int, bundle: Bundle?, i: Int) {
    }

    override fun onSubItemClick(position: Int, data: ChapterItem?, subItemId: Int) {
    }

    override fun onItemElementClick(position: Int, data: ChapterItem?) {
    }

    override fun onSecondElementClick(position: Int, data: ChapterItem?) {
    }

    override fun onThirdElementClick(position: Int, data: ChapterItem?, itemView: View) {
    }
}
