/*
 * Binds one related HomeItem to a card showing its image, title and overlay layout, and reports a
 * tap on the card through itemClick.
 */
package com.fpt.fpttv.classes.viewholder.home

import android.view.View
import com.fpt.fpttv.classes.base.BaseViewHolder
import com.fpt.fpttv.classes.base.RVClickListener
import com.fpt.fpttv.classes.util.ImageUtil
import com.fpt.fpttv.classes.util.extension.gone
import com.fpt.fpttv.classes.util.extension.visible
import com.fpt.fpttv.data.model.entity.HomeItem
import com.fpt.fpttv.data.model.entity.HomeItemStyle
import vn.belvelin.truyenhinh.foxy.R
import kotlinx.android.synthetic.main.preview_item_related.view.*

class ItemRelatedViewHolder(itemView: View, clickListener: RVClickListener<HomeItem>) :
    BaseViewHolder<HomeItem>(itemView, clickListener) {

    override fun bind() {
        val data = this.data ?: return
        // The image request is made only when image is not the empty string.
        if (data.image != "") {
            ImageUtil.get(
                "Default"
            ).load(data.image).also {
                // One 16:9 placeholder drawable is shown both while the image loads and if the
                // load fails.
                it.placeholder(R.drawable.ic_placeholder_16_9)
                it.error(R.drawable.ic_placeholder_16_9)
                it.fit()
            }.into(containerView.ivMovieItemCustom, null)
        }
        // The title text is set even for sport items, where it is then hidden.
        containerView.tvVideoTitle.text = data.title
        // Sport items hide both the title and the overlay, and every other style shows both.
        // Because visibility is set both ways, a reused holder does not keep the previous item's
        // state.
        if (data.style == HomeItemStyle.STYLE_SPORT) {
            containerView.tvVideoTitle.gone()
            containerView.layoutOverlaps.gone()
        } else {
            containerView.tvVideoTitle.visible()
            containerView.layoutOverlaps.visible()
        }
    }

    override fun initViews() {
        containerView.setOnClickListener { itemClick() }
    }

}
