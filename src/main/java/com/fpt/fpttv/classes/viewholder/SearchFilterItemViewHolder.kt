/*
 * Draws one search filter chip whose style follows the item's isSelected flag. A selected chip
 * gets a yellow rounded background with the chapter button colour, and an unselected one gets a
 * gray background with white text. Tapping the row reports an item click. The holder does not
 * change the selection itself, so a new look needs a new bind.
 */
package com.fpt.fpttv.classes.viewholder

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.fpt.fpttv.classes.base.BaseViewHolder
import com.fpt.fpttv.classes.base.RVClickListener
import com.fpt.fpttv.data.model.search.SearchFilterItem
import vn.belvelin.truyenhinh.foxy.R

class SearchFilterItemViewHolder(
    itemView: View,
    clickListener: RVClickListener<SearchFilterItem>?
) : BaseViewHolder<SearchFilterItem>(itemView, clickListener) {
    override fun bind() {
        val item = data
        if (item != null) {
            val tvTitleFilter = containerView.findViewById<TextView>(R.id.tvTitleFilter)
            tvTitleFilter.text = item.title
            // Both branches set the background and the text colour, so a reused chip never keeps
            // the previous item's style.
            if (item.isSelected) {
                // This looks up the same tvTitleFilter view again, so both calls style the one
                // title view.
                containerView.findViewById<View>(R.id.tvTitleFilter)
                    .setBackgroundResource(R.drawable.round_filter_yellow)
                containerView.findViewById<TextView>(R.id.tvTitleFilter)
                    .setTextColor(ContextCompat.getColor(itemView.context, R.color.colorBtnChapter))
            } else {
                containerView.findViewById<View>(R.id.tvTitleFilter)
                    .setBackgroundResource(R.drawable.round_filter_gray)
                containerView.findViewById<TextView>(R.id.tvTitleFilter)
                    .setTextColor(ContextCompat.getColor(itemView.context, R.color.colorWhite))
            }
        }
    }

    override fun initViews() {
        itemView.setOnClickListener { itemClick() }
    }
}
