/*
 * Binds a home-screen poster for an event that is already live: its title, a header image at full
 * image width and the new-notification dot. It has no countdown or time logic, and it leaves
 * recycling at its default. initViews connects the poster to the item click and gives the
 * notification icon a press tint that releases into onItemElementClick.
 */
package com.fpt.fpttv.classes.viewholder.home

import android.graphics.PorterDuff
import android.view.MotionEvent
import android.view.View

import androidx.core.content.ContextCompat

import com.fpt.fpttv.classes.base.BaseViewHolder
import com.fpt.fpttv.classes.base.RVClickListener
import com.fpt.fpttv.classes.util.AppConfig
import com.fpt.fpttv.classes.util.AppImageType
import com.fpt.fpttv.classes.util.AppImageUtil
import com.fpt.fpttv.classes.util.ImageUtil
import com.fpt.fpttv.classes.util.extension.invisible
import com.fpt.fpttv.classes.util.extension.visible
import com.fpt.fpttv.data.model.entity.HomeItem

import kotlinx.android.synthetic.main.item_home_poster_live.view.*

import vn.belvelin.truyenhinh.foxy.R

class HomeItemPosterLiveViewHolder(
    itemView: View,
    clickListener: RVClickListener<HomeItem>,
) : BaseViewHolder<HomeItem>(itemView, clickListener) {

    override fun bind() {
        // A null item leaves every view as it was, including the title and image from a previous
        // item on a reused holder.
        data?.let { item ->
            containerView.tvHomeItemPosterTitle.text = item.title
            // Only a non-blank image path is loaded; a blank one keeps whatever image the view
            // already shows.
            item.image.takeIf { it.isNotBlank() }?.let {
                ImageUtil.get("Home").load(
                    AppImageUtil.getImageUrl(
                        it,
                        AppConfig.INSTANCE.getImageWidth(1.0f),
                        AppImageType.HEADER
                    )
                ).placeholder(2131231203)
                    .error(2131231203)
                    .into(containerView.ivHomeItemLive)
            }

            // The dot is set on every bind, so a reused holder never keeps the previous item's dot
            // state.
            if (item.isNotificationNew) {
                containerView.frameDotNotification.visible()
            } else {
                containerView.frameDotNotification.invisible()
            }
        }

    }

    override fun initViews() {
        containerView.ivHomeItemLive.setOnClickListener {
            itemClick()
        }
        containerView.ivNotificationHome2.setOnClickListener {
            itemClick(it)
        }
        // Returning true consumes every touch on the icon. Press applies a multiply tint with
        // backGroundTintNotification. Release clears it and calls onItemElementClick, and cancel
        // only clears it.
        containerView.ivNotificationHome2.setOnTouchListener { _, event ->
            when (event?.action) {
                MotionEvent.ACTION_DOWN -> {
                    containerView.ivNotificationHome2.clearColorFilter()
                    containerView.ivNotificationHome2.setColorFilter(
                        ContextCompat.getColor(
                            containerView.ivNotificationHome2.context,
                            R.color.backGroundTintNotification
                        ),
                        PorterDuff.Mode.MULTIPLY
                    )
                }
                MotionEvent.ACTION_UP -> {
                    containerView.ivNotificationHome2.clearColorFilter()
                    onItemElementClick()
                }
                MotionEvent.ACTION_CANCEL -> {
                    containerView.ivNotificationHome2.clearColorFilter()
                }
            }
            true
        }
    }
}
