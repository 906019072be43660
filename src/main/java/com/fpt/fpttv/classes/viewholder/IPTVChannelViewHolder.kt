/*
 * Shows a channel logo in a row and marks the selected channel by switching the row background; a
 * tap on the row is passed to the base class's itemClick.
 */
package com.fpt.fpttv.classes.viewholder

import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.fpt.fpttv.classes.base.BaseViewHolder
import com.fpt.fpttv.classes.base.RVClickListener
import com.fpt.fpttv.classes.util.ImageUtil
import com.fpt.fpttv.data.model.entity.IPTVChannelEntity
import vn.belvelin.truyenhinh.foxy.R

class IPTVChannelViewHolder(itemView: View, clickListener: RVClickListener<IPTVChannelEntity>) : BaseViewHolder<IPTVChannelEntity>(itemView, clickListener) {

    override fun initViews() {
        itemView.setOnClickListener { itemClick() }
    }

    override fun bind() {
        data?.let { item ->
            if (item.image.isNotEmpty()) {
                ImageUtil.get("Default").load(item.image)
                        .into(itemView.findViewById<ImageView>(R.id.imageChannel), null)
            }
            // Both branches set a background, so a recycled row never keeps the highlight from
            // another channel.
            if(item.isSelected) {
                itemView.findViewById<ConstraintLayout>(R.id.itemChannel).setBackgroundResource(R.drawable.background_detail_channel_highlight)
            }
            else {
                itemView.findViewById<ConstraintLayout>(R.id.itemChannel).setBackgroundResource(R.drawable.background_detail_channel_normal)
            }
            // INVISIBLE rather than GONE keeps the icon's layout space, so rows stay aligned
            // whether or not the icon is shown.
            itemView.findViewById<ImageView>(R.id.imageTimeShift).visibility = if (item.isShowIconTimeShift) View.VISIBLE else View.INVISIBLE
        }

    }
}
