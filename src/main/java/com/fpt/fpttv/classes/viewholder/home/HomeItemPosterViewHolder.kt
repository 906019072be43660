/*
 * Renders a HomeItem as a poster row. bind() picks one of two logo images from the global
 * AppConfig.INSTANCE.appStyle, loads the item's header image or a fallback into the poster, fills
 * the title and the reformatted subtitle, and shows or hides the notification dot from
 * isNotificationNew. initViews() sends poster taps to the inherited itemClick() and notification
 * icon releases to onItemElementClick() through a touch listener. bind() works on data, so it
 * changes nothing while data is null.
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
import kotlinx.android.synthetic.main.item_home_poster.view.*
import vn.belvelin.truyenhinh.foxy.R

class HomeItemPosterViewHolder(itemView: View, clickListener: RVClickListener<HomeItem>) :
    BaseViewHolder<HomeItem>(itemView, clickListener) {

    override fun bind() {
        data?.run {
            // The logo depends only on the global appStyle, not on the bound item: the string "1"
            // selects one image and any other value selects the other.
            when (AppConfig.INSTANCE.appStyle) {
                "1" -> {
                    ImageUtil.get("Home")
                        .load(2131231121)
                        .into(containerView.ivLogoHome, null)
                }

                else -> {
                    ImageUtil.get("Home")
                        .load(2131231120)
                        .into(containerView.ivLogoHome, null)
                }
            }
            // The request width is the full AppConfig image width (factor 1.0f) with the HEADER
            // type, and one fixed image serves as both placeholder and error fallback.
            if (!image.isBlank() && image.length > 0) {
                ImageUtil.get("Home")
                    .load(
                        AppImageUtil.getImageUrl(
                            image,
                            AppConfig.INSTANCE.getImageWidth(1.0f),
                            AppImageType.HEADER
                        )
                    )
                    .placeholder(2131231203)
                    .error(2131231203)
                    .into(containerView.ivHomeItemPoster, null)
            } else {
                // A blank image name still loads a fixed image into the poster, so a reused holder
                // does not keep the previous item's picture.
                ImageUtil.get("Home")
                    .load(2131231206)
                    .placeholder(2131231203)
                    .error(2131231203)
                    .into(containerView.ivHomeItemPoster, null)
            }
            val string = StringBuilder()
            // Every comma becomes a spaced bullet; for example "Action,Drama" is shown as "Action
            // •  Drama", and a subtitle without commas is shown unchanged.
            if (subtitle.contains(",")) {
                string.append(subtitle.replace(",", "  \u2022  "))
            } else {
                string.append(subtitle)
            }
            containerView.tvHomeItemPosterTitle.text = title
            containerView.tvHomeItemposterSubtitle.text = string.toString()

            // The dot is set in both cases because a reused holder may still show it from the item
            // it was bound to before.
            if (isNotificationNew) {
                containerView.frameDotNotification.visible()
            } else if (!isNotificationNew) {
                containerView.frameDotNotification.invisible()
            }
        }

    }

    override fun initViews() {
        containerView.ivHomeItemPoster.setOnClickListener {
            itemClick()
        }

        // Tint the notification icon while pressed; a release counts as a click
        containerView.ivNotificationHome2.setOnTouchListener { _, event ->
            when (event?.action) {
                MotionEvent.ACTION_DOWN -> {
                    containerView.ivNotificationHome2.clearColorFilter()
                    containerView.ivNotificationHome2.setColorFilter(
                        ContextCompat.getColor(
                            containerView.ivNotificationHome2.context,
                            R.color.backGroundTintNotification
                        ), PorterDuff.Mode.MULTIPLY
                    )
                }
                MotionEvent.ACTION_UP -> {
                    containerView.ivNotificationHome2.clearColorFilter()
                    onItemElementClick()

                }
                // A cancelled gesture, such as the list taking over the touch to scroll, removes
                // the tint without calling onItemElementClick().
                MotionEvent.ACTION_CANCEL -> {
                    containerView.ivNotificationHome2.clearColorFilter()
                }
            }
            // Returning false leaves the event unconsumed, so the icon's own touch handling still
            // receives it after the tint change.
            return@setOnTouchListener false
        }

    }
}
