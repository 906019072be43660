/*
 * Binds a HomeItem as a related sport row that shows only the item's image. The image loads
 * through ImageUtil's "Default" loader, with a placeholder while loading and on error. The
 * watching label and title in the layout are hidden, and taps on the row go to itemClick.
 */
package com.fpt.fpttv.classes.viewholder.detail

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.fpt.fpttv.classes.base.BaseViewHolder
import com.fpt.fpttv.classes.base.RVClickListener
import com.fpt.fpttv.classes.util.ImageUtil
import com.fpt.fpttv.classes.util.extension.gone
import com.fpt.fpttv.classes.view.EllipsizeTextView
import com.fpt.fpttv.data.model.entity.HomeItem

import vn.belvelin.truyenhinh.foxy.R

class RelatedItemSportViewHolder(itemView: View, clickListener: RVClickListener<HomeItem>?) : BaseViewHolder<HomeItem>(itemView, clickListener) {

    override fun bind() {
        data?.let {
            if (it.image != "") {
                ImageUtil.get("Default")
                    .load(it.image)
                    .placeholder(R.drawable.placeholder_image)
                    .error(R.drawable.placeholder_image)
                    .fit()
                    .into(containerView.findViewById<ImageView>(R.id.ivMovieItemCustom))
            }

            // Both views are hidden on every bind, since this holder has no watching state or
            // title to show.
            containerView.findViewById<TextView>(R.id.tvWatching).gone()

            containerView.findViewById<EllipsizeTextView>(R.id.tvVideoTitle).gone()
        }
    }

    override fun initViews() {
        containerView.setOnClickListener { itemClick() }
    }
}
