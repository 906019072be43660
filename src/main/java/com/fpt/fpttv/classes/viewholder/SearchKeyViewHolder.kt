/*
 * Shows one saved search keyword in an EllipsizeTextView and reports a tap on the row as an item
 * click.
 */
package com.fpt.fpttv.classes.viewholder

import android.view.View
import com.fpt.fpttv.classes.base.BaseViewHolder
import com.fpt.fpttv.classes.base.RVClickListener
import com.fpt.fpttv.classes.view.EllipsizeTextView
import com.fpt.fpttv.data.model.entity.SearchKeyEntity
import vn.belvelin.truyenhinh.foxy.R

class SearchKeyViewHolder(itemView: View, clickListener: RVClickListener<SearchKeyEntity>?) :
    BaseViewHolder<SearchKeyEntity>(itemView, clickListener) {

    override fun bind() {
        // When data is null the text is left unchanged; apply gives direct access to keyword.
        data?.apply {
            containerView.findViewById<EllipsizeTextView>(R.id.tvHistoryTitle).text = keyword
        }
    }

    override fun initViews() {
        itemView.setOnClickListener { itemClick() }
    }
}
