/*
 * Playlist adapter with one layout but a distinct view type per row.
 */
package com.fpt.fpttv.classes.adapter

import com.fpt.fpttv.classes.base.BaseRVAdapter
import com.fpt.fpttv.classes.base.BaseViewHolder
import com.fpt.fpttv.classes.base.RVClickListener
import com.fpt.fpttv.data.model.entity.ChapterSportItem
import kotlin.reflect.KClass

class PlaylistViewAdapter(layoutId: Int, vhClass: KClass<out BaseViewHolder<ChapterSportItem>>,
                          listener: RVClickListener<ChapterSportItem>?)
    : BaseRVAdapter<ChapterSportItem>(layoutId, vhClass, listener) {
    /**
     * Row 5 reports type 5, so holders are only recycled for the same position.
     */
    override fun getItemViewType(position: Int): Int = position
}
