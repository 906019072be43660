/*
 * Playlist adapter with two row kinds: ordinary entries and a "view more" row, chosen per item and
 * mapped to layouts and holders by the base class.
 */
package com.fpt.fpttv.classes.adapter

import com.fpt.fpttv.classes.base.BaseMultiViewRVAdapter
import com.fpt.fpttv.classes.base.BaseViewHolder
import com.fpt.fpttv.classes.base.RVClickListener
import com.fpt.fpttv.data.model.entity.ChapterSportItem
import kotlin.reflect.KClass

class PlaylistMultiViewAdapter(layoutID: Map<Int, Int>, vhClass: Map<Int, KClass<out BaseViewHolder<ChapterSportItem>>>, listener: RVClickListener<ChapterSportItem>?) : BaseMultiViewRVAdapter<ChapterSportItem>(layoutID, vhClass, listener) {
    override fun getItemViewType(position: Int): Int {
        // Types 2 and 1 are the keys looked up in the layoutID and vhClass maps, so both maps need
        // entries for both.
        if (listData[position].isViewMore) {
            return 2
        } else {
            return 1
        }
    }

    override fun getItemId(position: Int): Long {
        // The id is just the position, so ids move with the rows when items are inserted or
        // removed.
        return position.toLong()
    }
}
