/*
 * Binds a home category tile: it loads the item's image into the category image view and shows the
 * item's title under it, and a tap on the row view is passed on through itemClick().
 */
package com.fpt.fpttv.classes.viewholder.home

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.fpt.fpttv.classes.base.BaseViewHolder
import com.fpt.fpttv.classes.base.RVClickListener
import com.fpt.fpttv.classes.util.ImageUtil
import com.fpt.fpttv.data.model.entity.HomeItem

import vn.belvelin.truyenhinh.foxy.R

class HomeItemCategoryViewHolder(itemView: View, clickListener: RVClickListener<HomeItem>) :
    BaseViewHolder<HomeItem>(itemView, clickListener) {
    override fun bind() {
        // When data is null, the views are left as they were; a blank image skips the load, but
        // the title is still set.
        data?.let {
            if (it.image.isNotBlank()) {
                ImageUtil["Home"]
                    .load(it.image)
                    .resizeDimen(R.dimen.dp139, R.dimen.dp89)
                    .onlyScaleDown()
                    .placeholder(2131231134)
                    .error(2131231134)
                    .into(containerView.findViewById<ImageView>(R.id.ivHomeItemCategory))
            }
            containerView.findViewById<TextView>(R.id.tvHomeItemCategory).text = it.title
        }
    }

    override fun initViews() {
        containerView.setOnClickListener { itemClick() }
    }
}
