/*
 * Binds a home-screen event poster: title, header image, a new-notification dot and a start-time
 * area whose state depends on how far off the item's timeCountDown (epoch seconds) is. Within an
 * hour of the start it shows an hours/minutes/seconds countdown whose finish listener calls
 * changeLive. Further out it shows a formatted start time, and once the start has passed, or
 * isLive is not false, it shows the live label. changeLive also marks the item live, so a later
 * bind of the same item skips the countdown. initViews wires the poster click and a press-tinted
 * notification icon.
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
import com.fpt.fpttv.classes.util.extension.countDown
import com.fpt.fpttv.classes.util.extension.invisible
import com.fpt.fpttv.classes.util.extension.visible
import com.fpt.fpttv.classes.view.CustomEventLabelTimer
import com.fpt.fpttv.data.model.entity.HomeItem

import java.text.SimpleDateFormat
import java.util.Date

import kotlinx.android.synthetic.main.item_home_poster_event.view.*

import vn.belvelin.truyenhinh.foxy.R

class HomeItemPosterEventViewHolder(
    itemView: View,
    clickListener: RVClickListener<HomeItem>,
) : BaseViewHolder<HomeItem>(itemView, clickListener) {

    override fun bind() {
        // Marks the holder as not recyclable, so RecyclerView does not hand these views to another
        // item after this bind.
        setIsRecyclable(false)
        // With no item bound, every view keeps what the layout or an earlier bind left in it.
        val item = data ?: return

        // The dot is set on every bind, so it always matches the current item's isNotificationNew.
        if (item.isNotificationNew) {
            containerView.frameDotNotification.apply {
                visible()
            }
        } else {
            containerView.frameDotNotification.apply {
                invisible()
            }
        }

        containerView.tvHomeItemPosterTitle.text = item.title
        // Only a non-blank image path is loaded, at full image width with the header image type; a
        // blank path leaves the poster view untouched.
        item.image.takeIf { it.isNotBlank() }?.let {
            ImageUtil.get("Home").load(
                AppImageUtil.getImageUrl(
                    it, AppConfig.INSTANCE.getImageWidth(1.0f), AppImageType.HEADER
                )
            ).placeholder(2131231203).error(2131231203)
                .into(containerView.ivHomeItemPoster)
        }

        // Both values are in seconds: timeCountDown 1,001,800 with now 1,000,000 gives 1800
        // remaining.
        val currentTime = (System.currentTimeMillis()) / 1000
        val timeRemaining = item.timeCountDown - currentTime
        // timeTotal is reset on every bind and set to the remaining seconds only on the countdown
        // path.
        item.timeTotal = 0

        // This needs a start still in the future and isLive exactly false; a start at or before
        // now, or any other isLive value, goes straight to the live label.
        if (timeRemaining > 0 && item.isLive == false) {
            // Less than an hour before the start: show the live countdown
            if (0 <= timeRemaining && 3600 >= timeRemaining) {
                // Example: 1800 seconds remaining stores timeTotal 1800, hides the subtitle and
                // shows the countdown fields.
                item.timeTotal = timeRemaining
                containerView.tvHomeItemposterSubtitle.invisible()
                containerView.layoutTimeTextPosterEvent.apply {
                    visible()
                }
                val countDownFinishedListener = object :
                    CustomEventLabelTimer.CountDownFinishedListener {
                    override fun onFinished() {
                        "Change live poster".toString()
                        changeLive()
                    }
                }
                // The countDown extension receives the three time fields and the finish listener;
                // when that listener fires, changeLive swaps to the live label.
                item.countDown(
                    containerView.tvHours,
                    containerView.tvMin,
                    containerView.tvSec,
                    countDownFinishedListener
                )
            } else {
                // This branch handles starts more than an hour away, such as 7200 seconds. Today
                // and tomorrow (exactly 24 hours later) are matched against the start by day/month
                // text only.
                val now = Date(currentTime * 1000)
                val tomorrow = Date(currentTime * 1000 + 24 * 60 * 60 * 1000L)
                val lastTime = item.timeCountDown * 1000L
                val lastTimeDate = Date(lastTime)
                val formattedDate = SimpleDateFormat("dd/MM")
                val formattedTime = SimpleDateFormat("HH : mm")
                // The result is "HH : mm · today", "HH : mm · tomorrow" or "HH : mm dd/MM" for any
                // other day.
                if (formattedDate.format(lastTimeDate) == formattedDate.format(now)) {
                    containerView.tvHomeItemposterSubtitle.text =
                        formattedTime.format(lastTimeDate) + " · " + itemView.context.getString(R.string.today)
                } else if (formattedDate.format(lastTimeDate) == formattedDate.format(tomorrow)) {
                    containerView.tvHomeItemposterSubtitle.text =
                        formattedTime.format(lastTimeDate) + " · " + itemView.context.getString(R.string.tomorrow)
                } else {
                    containerView.tvHomeItemposterSubtitle.text =
                        SimpleDateFormat("HH : mm dd/MM").format(lastTimeDate)
                }
                // The formatted subtitle replaces the countdown, so only one time display is
                // visible.
                containerView.tvHomeItemposterSubtitle.visible()

                containerView.layoutTimeTextPosterEvent.apply {
                    invisible()
                }
            }
        } else {
            changeLive()
        }

    }

    /**
     * Called from bind when the start has passed and from the countdown's finish listener. Setting
     * isLive to true sends the next bind of this item straight to the live branch. With null data
     * the flag is skipped, but the views still switch.
     */
    fun changeLive() {
        data?.isLive = true
        containerView.tvHomeItemposterSubtitle.invisible()
        containerView.layoutTimeTextPosterEvent.apply {
            invisible()
        }
        containerView.tvHomeItemposterSubtitleLive.visible()

    }

    override fun initViews() {
        containerView.ivHomeItemPoster.setOnClickListener {
            itemClick()
        }
        // Returning true consumes every touch. A press tints the icon by multiplying it with
        // backGroundTintNotification. Release clears the tint and fires onItemElementClick, while
        // cancel only clears it. Other actions, such as moves, change nothing.
        containerView.ivNotificationHome2.setOnTouchListener { _, event ->
            when (event?.action) {
                MotionEvent.ACTION_DOWN -> {
                    containerView.ivNotificationHome2.clearColorFilter()
                    containerView.ivNotificationHome2.setColorFilter(
                        ContextCompat.getColor(
                            containerView.ivNotificationHome2.context, R.color.backGroundTintNotification
                        ), PorterDuff.Mode.MULTIPLY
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
