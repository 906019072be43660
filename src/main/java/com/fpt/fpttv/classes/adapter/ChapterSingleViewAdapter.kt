/*
 * Chapter list adapter that can replace one row in place and redraw just that row.
 */
package com.fpt.fpttv.classes.adapter

import com.fpt.fpttv.classes.base.BaseRVAdapter
import com.fpt.fpttv.classes.base.BaseViewHolder
import com.fpt.fpttv.classes.base.RVClickListener
import com.fpt.fpttv.data.model.entity.ChapterItem
import kotlin.reflect.KClass

class ChapterSingleViewAdapter(layoutId: Int, vhClass: KClass<out BaseViewHolder<ChapterItem>>, listener: RVClickListener<ChapterItem>?) : BaseRVAdapter<ChapterItem>(layoutId, vhClass, listener) {

    fun setDataPosition(position: Int, data : ChapterItem) {
        // A position at or past the end is ignored, so replacing a row never grows the list.
        if (position < listData.size) {
            listData[position] = data
            notifyItemChanged(position)
        }
    }

    /**
     * Each position is its own view type, e.g. row 3 reports type 3, so a holder is only recycled
     * for the same position.
     */
    override fun getItemViewType(position: Int): Int = position

}
