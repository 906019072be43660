/*
 * Binds a search item's image into the imgMovie view and passes row taps to the base class's
 * item-click handler. A null or blank URL gets the placeholder drawable at once. Other URLs are
 * fetched with ImageUtil's "Default" loader, and that same drawable is shown if the request fails.
 */
package com.fpt.fpttv.classes.viewholder

import android.view.View
import android.widget.ImageView
import com.fpt.fpttv.classes.base.BaseViewHolder
import com.fpt.fpttv.classes.base.RVClickListener
import com.fpt.fpttv.classes.util.ImageUtil
import com.fpt.fpttv.data.model.search.ItemSearchResponse
import vn.belvelin.truyenhinh.foxy.R

class SearchSportViewHolder(
    itemView: View,
    clickListener: RVClickListener<ItemSearchResponse>
) : BaseViewHolder<ItemSearchResponse>(itemView, clickListener) {

    override fun initViews() {
        itemView.setOnClickListener {
            itemClick()
        }
    }

    override fun bind() {
        data?.run {
            if (image.isNullOrBlank()) {
                containerView.findViewById<ImageView>(R.id.imgMovie).setImageResource(R.drawable.ic_image_holder_24dp)
            } else {
                ImageUtil.get("Default")
                    .load(data?.image)
                    .error(R.drawable.ic_image_holder_24dp)
                    .into(containerView.findViewById<ImageView>(R.id.imgMovie))
            }
        }
    }
}
