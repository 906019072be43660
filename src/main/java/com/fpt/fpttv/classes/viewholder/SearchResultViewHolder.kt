/*
 * Loads a search result's image into the poster view through ImageUtil's "Default" loader and
 * passes row taps to the base class's item-click handler.
 */
package com.fpt.fpttv.classes.viewholder

import android.view.View
import android.widget.ImageView
import com.fpt.fpttv.classes.base.BaseViewHolder
import com.fpt.fpttv.classes.base.RVClickListener
import com.fpt.fpttv.classes.util.ImageUtil
import com.fpt.fpttv.data.model.search.ItemSearchResponse
import vn.belvelin.truyenhinh.foxy.R

class SearchResultViewHolder(itemView: View, clickListener: RVClickListener<ItemSearchResponse>) :
        BaseViewHolder<ItemSearchResponse>(itemView, clickListener) {

    override fun initViews() {
        itemView.setOnClickListener {
            itemClick()
        }
    }

    override fun bind() {
        // There is no blank-URL check here, unlike the holders that use ic_image_holder_24dp. The
        // URL is always handed to the loader, and one raw resource id serves as both the loading
        // and the failure image.
        data?.let {
            // 2131231228 is a drawable resource used as placeholder and error image
            ImageUtil.get("Default")
                    .load(it.image)
                    .placeholder(2131231228)
                    .error(2131231228)
                    .into(containerView.findViewById<ImageView>(R.id.poster))
        }
    }
}
