/*
 * Binds a home card that shows a portrait poster, requested through AppImageUtil.getImageUrl with
 * the PORTRAIT_POSTER type, and passes a tap on the card on through itemClick().
 */
package com.fpt.fpttv.classes.viewholder.home

import android.view.View
import android.widget.ImageView

import com.fpt.fpttv.classes.base.BaseViewHolder
import com.fpt.fpttv.classes.base.RVClickListener
import com.fpt.fpttv.classes.util.AppConfig
import com.fpt.fpttv.classes.util.AppImageType
import com.fpt.fpttv.classes.util.AppImageUtil
import com.fpt.fpttv.classes.util.ImageUtil
import com.fpt.fpttv.data.model.entity.HomeItem

import vn.belvelin.truyenhinh.foxy.R

class HomeItemNormalViewHolder(itemView: View, clickListener: RVClickListener<HomeItem>) :
    BaseViewHolder<HomeItem>(itemView, clickListener) {
    override fun bind() {
        data?.let {
            // A null item or a blank image string skips the load and leaves the earlier picture in
            // place. The portrait target size of dp100 by dp145 differs from the dp159 by dp89
            // size of the landscape cards.
            if (it.image.isNotBlank()) {
                ImageUtil["Home"]
                    .load(
                        AppImageUtil.getImageUrl(
                            it.image,
                            AppConfig.INSTANCE.getImageWidth(3.2f),
                            AppImageType.PORTRAIT_POSTER
                        )
                    )
                    .resizeDimen(R.dimen.dp100, R.dimen.dp145)
                    .onlyScaleDown()
                    .placeholder(2131231228)
                    .error(2131231228)
                    .into(containerView.findViewById<ImageView>(R.id.ivHomeItemPreview))
            }
        }
    }

    override fun initViews() {
        containerView.setOnClickListener { itemClick() }
    }
}
