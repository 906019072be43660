/*
 * Shows one filter chip, colouring its text and background by the entity's isSelect flag, and
 * toggles that flag on tap before notifying the listener.
 */
package com.fpt.fpttv.classes.viewholder

import android.view.View
import androidx.core.content.ContextCompat
import com.fpt.fpttv.classes.base.BaseViewHolder
import com.fpt.fpttv.classes.base.RVClickListener
import com.fpt.fpttv.data.model.entity.FilterItemEntity
import kotlinx.android.synthetic.main.rv_item_filter.view.*
import vn.belvelin.truyenhinh.foxy.R

class FilterItemViewHolder(
    itemView: View,
    clickListener: RVClickListener<FilterItemEntity>
) : BaseViewHolder<FilterItemEntity>(itemView, clickListener) {

    override fun bind() {
        data?.let {
            val isSelect = it.isSelect
            containerView.tvItem.run {
                text = data?.title
                setTextColor(
                    ContextCompat.getColor(
                        context,
                        if (isSelect) R.color.colorTextFilterItemSelected else R.color.colorWhite
                    )
                )
                // Colour and background are both set for each state, so a recycled chip never
                // keeps the other state's style.
                setBackgroundResource(if (isSelect) R.drawable.bg_item_filter_selected else R.drawable.bg_item_filter_normal)
            }
        }
    }

    override fun initViews() {
        itemView.setOnClickListener {
            data?.run {
                val selected = isSelect
                // The flag is flipped in place before itemClick, so the listener sees the new
                // value. The chip's style changes only when that listener notifies the adapter and
                // bind runs again.
                this.isSelect = !selected
                itemClick()
            }
        }
    }
}
