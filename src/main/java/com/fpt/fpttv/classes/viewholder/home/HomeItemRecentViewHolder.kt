/*
 * Renders a HomeItem as a recent-item card: a portrait poster, the recentLabel text and a progress
 * bar filled from the item's progress. A tap on the card calls itemClick() with no argument. A tap
 * on the label passes the tapped view, so the inherited click path can tell the two apart.
 */
package com.fpt.fpttv.classes.viewholder.home

import android.view.View
import com.fpt.fpttv.classes.base.BaseViewHolder
import com.fpt.fpttv.classes.base.RVClickListener
import com.fpt.fpttv.classes.util.AppConfig
import com.fpt.fpttv.classes.util.AppImageType
import com.fpt.fpttv.classes.util.AppImageUtil
import com.fpt.fpttv.classes.util.ImageUtil
import com.fpt.fpttv.classes.util.UISchedule
import com.fpt.fpttv.data.model.entity.HomeItem
import kotlinx.android.synthetic.main.item_home_recent.view.*
import vn.belvelin.truyenhinh.foxy.R

class HomeItemRecentViewHolder(itemView: View, clickListener: RVClickListener<HomeItem>) :
    BaseViewHolder<HomeItem>(itemView, clickListener) {


    companion object {}

    override fun bind() {
        data?.run {
            // With a blank image name no load starts. Otherwise the URL uses width factor 3.2f and
            // the PORTRAIT_POSTER type, and the result is sized to the dp100 by dp145 dimensions.
            if (image.isNotBlank()) {
                ImageUtil.get("Home")
                    .load(
                        AppImageUtil.getImageUrl(
                            image,
                            AppConfig.INSTANCE.getImageWidth(3.2f),
                            AppImageType.PORTRAIT_POSTER
                        )
                    )
                    .resizeDimen(R.dimen.dp100, R.dimen.dp145)
                    .onlyScaleDown()
                    .placeholder(2131231228)
                    .error(2131231228)
                    .into(containerView.ivHomeItemRecent, null)
            }
            containerView.tvRecentName.text = recentLabel
            // The progress is applied through UISchedule.submitJob rather than set directly, and
            // this@run makes it read the bound HomeItem's progress.
            UISchedule.submitJob {
                containerView.progressTime.setProgress(this@run.progress)
            }
        }
    }

    override fun initViews() {
        containerView.setOnClickListener {
            itemClick()
        }
        containerView.tvRecentName.setOnClickListener {
            itemClick(it)
        }
    }
}
