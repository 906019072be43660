/*
 * Keeps at most one channel marked selected in the adapter's list and remembers its index. It
 * updates the isSelected flags and asks for redraws of only the rows that changed. getCurPos gives
 * callers a scroll target.
 */
package com.fpt.fpttv.ui.iptv

import com.fpt.fpttv.classes.base.BaseRVAdapter
import com.fpt.fpttv.classes.base.BaseViewHolder
import com.fpt.fpttv.classes.base.RVClickListener
import com.fpt.fpttv.data.model.entity.IPTVChannelEntity
import kotlin.reflect.KClass

class IPTVChannelAdapter(layoutId: Int, viewHolder: KClass<out BaseViewHolder<IPTVChannelEntity>>, clickListener: RVClickListener<IPTVChannelEntity>) :
        BaseRVAdapter<IPTVChannelEntity>(layoutId, viewHolder, clickListener) {

    /**
     * -1 means nothing has been selected yet; getCurPos maps it to 0.
     */
    private var lastSelectPosition = -1

    /**
     * A null entity changes nothing. A channel found by id becomes selected. If none matches, the
     * position falls back to 0 without flagging row 0.
     */
    fun findAndSelectPos(entity: IPTVChannelEntity?) {
        if (entity == null) {
            return
        }
        var hasSelect = false
        listData.forEachIndexed { index, iptvChannelEntity ->
            if (iptvChannelEntity.channelId == entity.channelId) {
                hasSelect = true
                selectItem(index)
            }
        }
        if (!hasSelect) {
            lastSelectPosition = 0
        }
    }

    fun getCurPos() = if (lastSelectPosition < 0) 0 else lastSelectPosition

    /**
     * An index outside listData is ignored. Otherwise the old row is cleared and redrawn, and the
     * new row is flagged and redrawn. For example, going from 2 to 5 updates rows 2 and 5.
     */
    fun selectItem(position: Int) {
        if (position in listData.indices) {
            if (lastSelectPosition in listData.indices) {
                listData[lastSelectPosition].isSelected = false
                notifyItemChanged(lastSelectPosition)
            }
            listData[position].isSelected = true
            notifyItemRangeChanged(position, 1)
            lastSelectPosition = position
        }
    }
}
