/*
 * Decides how the channel list is diffed: two entries are the same item when their channelId
 * matches, and their contents count as unchanged while isSelected is equal.
 */
package com.fpt.fpttv.ui.iptv

import com.fpt.fpttv.classes.base.BaseDiffUtil
import com.fpt.fpttv.data.model.entity.IPTVChannelEntity

class ChannelDiffUtil : BaseDiffUtil<IPTVChannelEntity>() {
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
            oldList[oldItemPosition].channelId == newList[newItemPosition].channelId

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) =
            oldList[oldItemPosition].isSelected == newList[newItemPosition].isSelected
}
