/*
 * Serves only as a tappable "more" entry: it binds no HomeItem fields and passes a tap on the
 * whole view to itemClick().
 */
package com.fpt.fpttv.classes.viewholder.home

import android.view.View
import com.fpt.fpttv.classes.base.BaseViewHolder
import com.fpt.fpttv.classes.base.RVClickListener
import com.fpt.fpttv.data.model.entity.HomeItem

class HomeMoreViewHolder(itemView: View, clickListener: RVClickListener<HomeItem>) :
    BaseViewHolder<HomeItem>(itemView, clickListener) {

    override fun initViews() {
        containerView.setOnClickListener { itemClick() }
    }

    /**
     * Left empty because the view shows no item data.
     */
    override fun bind() {

    }
}
