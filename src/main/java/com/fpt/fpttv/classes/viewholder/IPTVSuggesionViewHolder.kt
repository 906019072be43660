/*
 * Shows a search suggestion keyword in a row. The row and the imgFill icon inside it report
 * through two different base-class paths, itemClick and onItemElementClick, so the listener can
 * tell a row tap from an icon tap.
 */
package com.fpt.fpttv.classes.viewholder

import android.view.View
import android.widget.ImageView
import com.fpt.fpttv.classes.base.BaseViewHolder
import com.fpt.fpttv.classes.base.RVClickListener
import com.fpt.fpttv.classes.view.EllipsizeTextView
import com.fpt.fpttv.data.model.entity.AutoCompleteEntity
import vn.belvelin.truyenhinh.foxy.R

class IPTVSuggesionViewHolder(itemView: View, clickListener: RVClickListener<AutoCompleteEntity>?) : BaseViewHolder<AutoCompleteEntity>(itemView, clickListener) {

    override fun initViews() {
        itemView.setOnClickListener { itemClick() }
        itemView.findViewById<ImageView>(R.id.imgFill).setOnClickListener { onItemElementClick() }
    }

    override fun bind() {
        data?.let { item ->
            itemView.findViewById<EllipsizeTextView>(R.id.tvSuggestionTitle).text = item.keyword
        }
    }
}
