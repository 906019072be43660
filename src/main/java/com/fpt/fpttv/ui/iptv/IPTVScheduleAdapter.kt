/*
 * Schedule list adapter that tracks which entry is playing. selectItem clears the previous entry's
 * playing flag and marks the chosen one only when it is time-shifted or airing now. setData
 * rebuilds the tracked index from the incoming list.
 */
package com.fpt.fpttv.ui.iptv

import com.fpt.fpttv.classes.base.BaseRVAdapter
import com.fpt.fpttv.classes.base.BaseViewHolder
import com.fpt.fpttv.classes.base.RVClickListener
import com.fpt.fpttv.data.model.entity.IPTVScheduleEntity
import com.fpt.fpttv.data.model.entity.ScheduleStatus

import kotlin.reflect.KClass

class IPTVScheduleAdapter(
    viewHolderResId: Int,
    viewHolder: KClass<out BaseViewHolder<IPTVScheduleEntity>>,
    clickListener: RVClickListener<IPTVScheduleEntity>
) : BaseRVAdapter<IPTVScheduleEntity>(viewHolderResId, viewHolder, clickListener) {

    var lastSelectPosition: Int = -1

    /**
     * Out-of-range positions are ignored. If the chosen entry can't play, the old highlight is
     * cleared but lastSelectPosition keeps its old index.
     */
    fun selectItem(position: Int) {
        if (position < 0 || position >= listData.size)
            return
        if (lastSelectPosition > -1 && lastSelectPosition < listData.size) {
            listData[lastSelectPosition].apply {
                playing = false
            }
            notifyItemChanged(lastSelectPosition)
        }
        if (listData[position].isTimeShift || listData[position].status == ScheduleStatus.NOW) {
            listData[position].apply {
                playing = true
            }
            lastSelectPosition = position
        }
        // The clicked row is redrawn even when it was not marked playing.
        notifyItemRangeChanged(position, 1)
    }

    override fun setData(data: List<IPTVScheduleEntity>) {
        // Remember the first item that is already playing, or -1 if none
        lastSelectPosition = data.indexOfFirst { it.playing }
        super.setData(data)
    }
}
