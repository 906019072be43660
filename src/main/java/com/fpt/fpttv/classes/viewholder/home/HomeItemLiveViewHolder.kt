/*
 * Binds a home live card that shows only a landscape poster, whose URL is built through
 * AppImageUtil.getImageUrl, and passes a tap on the card on through itemClick().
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

class HomeItemLiveViewHolder(itemView: View, clickListener: RVClickListener<HomeItem>) :
    BaseViewHolder<HomeItem>(itemView, clickListener) {
    override fun bind() {
        data?.let {
            // Nothing is cleared when data is null or the image string is blank, so the image view
            // keeps whatever it showed before. The load chain, target size and poster type match
            // those of the event card.
            if (it.image.isNotBlank()) {
                ImageUtil["Home"]
                    .load(
                        AppImageUtil.getImageUrl(
                            it.image,
                            AppConfig.INSTANCE.getImageWidth(1.2f),
                            AppImageType.LANDSCAPE_POSTER
                        )
                    )
                    .resizeDimen(R.dimen.dp159, R.dimen.dp89)
                    .onlyScaleDown()
                    .placeholder(2131231134)
                    .error(2131231134)
                    .into(containerView.findViewById<ImageView>(R.id.ivHomeItemLive))
            }
        }
    }

    override fun initViews() {
        containerView.setOnClickListener { itemClick() }
    }
}
