/*
 * Renders a HomeItem as a landscape sport card that shows only its image, and passes a tap
 * anywhere on the card to the inherited itemClick().
 */
package com.fpt.fpttv.classes.viewholder.home

import android.view.View
import com.fpt.fpttv.classes.base.BaseViewHolder
import com.fpt.fpttv.classes.base.RVClickListener
import com.fpt.fpttv.classes.util.AppConfig
import com.fpt.fpttv.classes.util.AppImageType
import com.fpt.fpttv.classes.util.AppImageUtil
import com.fpt.fpttv.classes.util.ImageUtil
import com.fpt.fpttv.data.model.entity.HomeItem
import kotlinx.android.synthetic.main.item_home_sport.view.*
import vn.belvelin.truyenhinh.foxy.R

class HomeItemSportViewHolder(itemView: View, clickListener: RVClickListener<HomeItem>) :
    BaseViewHolder<HomeItem>(itemView, clickListener) {

    override fun bind() {
        data?.run {
            // A blank image name starts no load. Otherwise the URL uses width factor 1.5f with
            // LANDSCAPE_POSTER, is sized to dp159 by dp89, and falls back to one fixed image.
            if (image.isNotBlank()) {
                ImageUtil.get("Home")
                    .load(
                        AppImageUtil.getImageUrl(
                            image,
                            AppConfig.INSTANCE.getImageWidth(1.5f),
                            AppImageType.LANDSCAPE_POSTER
                        )
                    )
                    .resizeDimen(R.dimen.dp159, R.dimen.dp89)
                    .onlyScaleDown()
                    .placeholder(2131231134)
                    .error(2131231134)
                    .into(containerView.ivHomeItemSport, null)
            }
        }
    }

    override fun initViews() {
        containerView.setOnClickListener {
            itemClick()
        }
    }
}
