/*
 * Updates the detail screen from an event item, choosing a path by how far away the event's start
 * is. Before the start, it shows the overlap player view, with a countdown only in the last hour.
 * Once started, paid and unpaid events go to a package check, while other events hide the overlay
 * and request the playback link. It then shows either the start date in the rating field or, when
 * live, a notice and a disabled follow button.
 */
package com.fpt.fpttv.ui.detail

import android.text.format.DateFormat
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer

import com.fpt.fpttv.classes.util.ConvertUtil
import com.fpt.fpttv.classes.util.extension.disable
import com.fpt.fpttv.classes.util.extension.gone
import com.fpt.fpttv.classes.util.extension.visible
import com.fpt.fpttv.classes.view.CustomOverlapPlayerView
import com.fpt.fpttv.data.model.entity.EventItem
import com.fpt.fpttv.data.model.entity.ItemAnalyticsInfo
import com.fpt.fpttv.data.model.entity.PaidStatus
import com.fpt.fpttv.data.model.other.toType

import java.util.Date

import vn.belvelin.truyenhinh.foxy.R

class DetailVODEventObserver<T>(
        private val viewModel: DetailEventViewModel,
        private val fragment: DetailVODFragment
) : Observer<EventItem?> {
    override fun onChanged(it: EventItem?) {
        if (it == null) return
        // epochTimeLive is in seconds; multiplying by 1000 gives milliseconds to compare with the
        // system clock.
        val time = it.epochTimeLive * 1000
        // diff is the whole seconds left, floored at 0, so past starts read as 0. For example, a
        // start 5000 ms ahead gives 5, while 500 ms ahead gives 0 and is treated as started.
        val diff = (maxOf(time - System.currentTimeMillis(), 0L) / 1000)
        val overlapPlayerView: CustomOverlapPlayerView? = fragment.view?.findViewById(R.id.overlapPlayerView)
        if (overlapPlayerView != null) {
            if (diff > 0) {
                overlapPlayerView.apply {
                    // countdown is shown only within the last hour before the event
                    if (diff <= 3600 && diff > 0) {
                        // timeCountdown is given the start time in seconds, not the time left. For
                        // example, diff 1800 shows the countdown, while diff 7200 resets it to 0
                        // and hides it.
                        overlapPlayerView.timeCountdown = it.epochTimeLive
                        overlapPlayerView.showCountdown(true)
                    } else {
                        overlapPlayerView.timeCountdown = 0L//reset countdown time
                        overlapPlayerView.showCountdown(false)
                    }
                    initView()
                    visible()
                }
            } else {
                when (it.status) {
                     PaidStatus.UNPAID, PaidStatus.PAID -> {//paid event: check the user's package
                         // IDs that don't parse as integers are sent as 0.
                         viewModel.checkPackage(fragment.menuID.toIntOrNull() ?: 0,fragment.itemID.toIntOrNull() ?: 0, fragment.chapterID.toIntOrNull() ?: 0, it.packageId)
                     }

                    else -> {
                        overlapPlayerView.apply {
                            gone()
                        }
                        val mSendDemoAnalytics = ItemAnalyticsInfo(
                            it.id,
                            it.title,
                            fragment.menuID,
                            fragment.itemID,
                            "DETAIL_EVENT"
                        )
                        // Analytics info, auto-play, the subtitle vtt and the loading state are
                        // all set on the fragment before the link request goes out.
                        fragment.analyticsInfo = mSendDemoAnalytics
                        fragment.player?.enterFullscreen()
                        fragment.isAutoPlayAfterGetLink = true
                        fragment.chapterVtt = it.vtt
                        fragment.player?.showLoading(true)
                        viewModel.getLink(it.src, fragment.menuID, fragment.itemID, fragment.typeDetailVOD.toType(), it.id)
                        overlapPlayerView.apply {
                            startEventCheckTask()
                        }
                    }
                }

            }
            // This check sits inside the overlap player view's null check, so without that view no
            // follow or rating state changes.
            if (diff == 0L) {

                fragment.requireView().findViewById<TextView>(R.id.ratingMovie).gone()
                fragment.requireView().findViewById<LinearLayout>(R.id.tvNoticeEvent).visible()
                fragment.requireView().findViewById<RelativeLayout>(R.id.btnFollow).disable()
                fragment.requireView().findViewById<ImageView>(R.id.ivFollow).setImageResource(R.drawable.icon_eye)
                fragment.requireView().findViewById<TextView>(R.id.tvFollow).setTextColor(
                    ContextCompat.getColor(
                        fragment.requireView().findViewById<TextView>(R.id.tvFollow).context, R.color.colorWhite
                    )
                )
                // Follow is reset and isLiveShow marks the event as live for the fragment.
                fragment.isFollowedVOD = false
                fragment.isLiveShow = true
            } else {
                // ConvertUtil picks the date format pattern from the millisecond start time, and
                // the same time is then formatted with it.
                fragment.requireView()
                    .findViewById<TextView>(R.id.ratingMovie).text =
                    DateFormat.format(ConvertUtil.timestampToEventDateTime(time), Date(time)).toString()
                fragment.requireView().findViewById<TextView>(R.id.ratingMovie).visible()
                fragment.requireView().findViewById<LinearLayout>(R.id.tvNoticeEvent).gone()
                fragment.isLiveShow = false
            }
        }
    }
}
