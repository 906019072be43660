/*
 * Holds a row that binds no item data. A tap on the row goes to the base class's element-click
 * handler rather than the item-click handler the other search holders use.
 */
package com.fpt.fpttv.classes.viewholder

import android.view.View
import com.fpt.fpttv.classes.base.BaseViewHolder
import com.fpt.fpttv.classes.base.RVClickListener
import com.fpt.fpttv.data.model.search.ItemSearchResponse

class SearchResultEndViewHolder(itemView: View, clickListener: RVClickListener<ItemSearchResponse>) :
    BaseViewHolder<ItemSearchResponse>(itemView, clickListener) {

    override fun initViews() {
        itemView.setOnClickListener {
            onItemElementClick()
        }
    }

    override fun bind() {
    }
}
