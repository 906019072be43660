/*
 * Fills the detail screen of DetailVODFragment from an EventItem and decides whether the event is
 * upcoming, ended or playable. onChanged first swaps the error and loading views for the content,
 * copies event fields into the fragment, and wires a listener into the overlap player view whose
 * callbacks handle periodic end checks, countdown expiry and package-check results. The seconds
 * until the start and the end time then pick one of three overlay states, and the fragment's
 * fields, chiefly epochEndTime, are the state those later callbacks read. The rest sets the
 * live/notice rows, follow state, description and scroll position.
 */
package com.fpt.fpttv.ui.detail

import android.os.Handler
import android.os.Looper
import android.text.format.DateFormat
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.airbnb.lottie.LottieAnimationView
import com.fpt.fpttv.classes.util.ConvertUtil
import com.fpt.fpttv.classes.util.extension.disable
import com.fpt.fpttv.classes.util.extension.gone
import com.fpt.fpttv.classes.util.extension.showAlertDialog
import com.fpt.fpttv.classes.util.extension.visible
import com.fpt.fpttv.classes.view.CustomOverlapPlayerView
import com.fpt.fpttv.classes.view.EllipsizeTextView
import com.fpt.fpttv.classes.view.ExpandableTextView
import com.fpt.fpttv.data.model.entity.EventItem
import com.fpt.fpttv.data.model.entity.PaidStatus
import com.fpt.fpttv.data.model.response.ResponseCheckPackage
import com.fpt.fpttv.player.event.PlayerUIType
import unnamed.NoOpUnitActionB
import vn.belvelin.truyenhinh.foxy.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.max

/**
 * Registered as Observer<Any>, so every non-null value it receives must be an EventItem, or the
 * cast in onChanged throws ClassCastException.
 */
class DetailVODFragmentEventObserver(private val viewModel: DetailEventViewModel, private val vodFragment: DetailVODFragment) : Observer<Any> {
    override fun onChanged(obj: Any?) {
        // A null value does nothing: no view is reset or hidden.
        val event = obj as EventItem?
        if (event != null) {
            vodFragment.requireView().findViewById<ScrollView>(R.id.svDetailVOD).visible()
            vodFragment.requireView().findViewById<LinearLayout>(R.id.layoutDetailError).gone()
            vodFragment.requireView().findViewById<LinearLayout>(R.id.layoutErrorContent).gone()
            // The overlay starts hidden here and is made visible again only by the upcoming, ended
            // or package-check branches below.
            val eventOverlapView = vodFragment.requireView().findViewById<CustomOverlapPlayerView>(R.id.overlapPlayerView)
            eventOverlapView.gone()
            vodFragment.requireView().findViewById<LottieAnimationView>(R.id.lottieLoadingDetail).cancelAnimation()
            vodFragment.requireView().findViewById<LinearLayout>(R.id.layoutLoading).gone()
            // posterUrl is read again later by the package-check callback as the overlay image.
            vodFragment.posterUrl = event.image
            vodFragment.player?.setPoster(event.image)
            vodFragment.itemName = event.title
            val subtitle = event.title
            vodFragment.requireView().findViewById<EllipsizeTextView>(R.id.titleMovie).text = subtitle
            vodFragment.setVideoTitle(subtitle)
            vodFragment.player?.setCastEnabled(false)
            vodFragment.setStreamLogo(event.listLogo, event.showLogo)
            // With no placeholder, placeHoldUrl becomes the empty string.
            val logoImage = event.placeholder?.image ?: ""
            vodFragment.placeHoldUrl = logoImage
            vodFragment.player?.setUIType(PlayerUIType.EVENT)
            (vodFragment.requireView().findViewById<LinearLayout>(R.id.layoutChapterList)).let {
                it.gone()
                it.requestLayout()
            }
            vodFragment.isUsePeer = event.isPeer
            // startTime and currentTime hold the event's start and end epochs in seconds; the
            // fragment copies are what onEventCheckTick reads later.
            val startTime = event.epochTimeLive
            vodFragment.epochStartTime = startTime
            val currentTime = event.epochEndTime
            vodFragment.epochEndTime = currentTime
            val timeStart = startTime * 1000
            // Example: a start 90 s ahead gives timeLeft 90000 ms, so timeSecondLeft below is 90;
            // a start in the past gives a negative timeLeft, clamped to 0.
            val timeLeft = timeStart - System.currentTimeMillis()
            val timeEnd = currentTime * 1000
            // Whole seconds until the event starts, never negative
            val timeSecondLeft = max(timeLeft, 0) / 1000
            eventOverlapView?.apply {
                srcImg = event.image
                noticeMessage = ""
                onCollapseClickListener = object : CustomOverlapPlayerView.OnCollapseClickListener {
                    // Reads vodFragment.epochEndTime on each call rather than the local value, so
                    // a later change to the fragment field moves the cutoff.
                    override fun onEventCheckTick() {
                        val currentTime = System.currentTimeMillis()
                        if (currentTime > (vodFragment.epochEndTime * 1000)) {
                            noticeMessage = if (event.endEventMessage.isNotEmpty()) {
                                event.endEventMessage
                            } else {
                                vodFragment.getString(R.string.the_event_has_ended)
                            }
                            timeCountdown = 0
                            showCountdown(false)
                            visible()
                            stopEventCheckTask()
                            vodFragment.globalStageVM.stageUpdateListNoti.postValue(true)
                            // Player teardown and the end background are posted to the main
                            // looper, so they run on the main thread after this callback returns.
                            Handler(Looper.getMainLooper()).post(object : Runnable {
                                override fun run() {
                                    vodFragment.player?.let { player ->
                                        player.unload()
                                        if (player.playerView.isFullscreen()) {
                                            player.exitFullscreen()
                                        }
                                    }
                                    showEndBackground()
                                }
                            })
                        }
                    }

                    override fun onClick() {
                        vodFragment.onBackPressed()
                    }

                    override fun onCountdownFinished() {
                        viewModel.checkEventStartTime()
                    }

                    override fun onCheckPackageFinished(checkResult: ResponseCheckPackage) {
                        // Codes "0" and "5" show a registration notice over the poster with no
                        // countdown, plus a dialog only when the message is non-empty; "3" hides
                        // the overlay; any other code leaves it unchanged.
                        when (checkResult.code) {
                            "0", "5" -> {
                                srcImg = vodFragment.posterUrl
                                noticeMessage =
                                    vodFragment.getString(R.string.register_on_the_box_to_see_the_event)
                                showCountdown(false)
                                initView()
                                visible()
                                if (checkResult.message.isNotEmpty()) {
                                    // context is null once the view is detached, in which case no
                                    // dialog is shown.
                                    context?.run {
                                        this.showAlertDialog(
                                            true,
                                            checkResult.message,
                                            R.string.close_dialog,
                                            0,
                                            NoOpUnitActionB,
                                            null
                                        )
                                    }
                                }
                            }
                            "3" -> {
                                gone()
                            }
                        }

                    }
                }
                // Upcoming event: the overlay is always shown, but the countdown appears only
                // within the last hour. Example: 1800 s left shows it, while 7200 s left shows the
                // overlay with no countdown.
                if (timeSecondLeft > 0) {
                    if (timeSecondLeft in 1..3600) {
                        // timeCountdown gets the start epoch in seconds, not the remaining time.
                        timeCountdown = event.epochTimeLive
                        showCountdown(true)
                    } else {
                        timeCountdown = 0
                        showCountdown(false)
                    }
                    initView()
                    visible()
                } else {
                    // Reached when the start has passed; now past the end means the event is over.
                    if (System.currentTimeMillis() > timeEnd) {
                        this.noticeMessage = if (event.endEventMessage.isNotEmpty()) {
                            event.endEventMessage
                        } else {
                            vodFragment.getString(R.string.the_event_has_ended)
                        }
                        timeCountdown = 0
                        showCountdown(false)
                        initView()
                        visible()
                        vodFragment.globalStageVM.stageUpdateListNoti.postValue(true)
                        vodFragment.player?.let { player ->
                            if (player.playerView.isFullscreen()) {
                                player.exitFullscreen()
                            }
                        }
                        showEndBackground()
                        // The dialog's action clears the shared back stack, marks the fragment to
                        // close immediately and leaves the screen.
                        context?.run {
                            showAlertDialog(
                                false,
                                this@apply.noticeMessage,
                                R.string.close_dialog, 0, {
                                    vodFragment.sharedViewModel?.backStack?.clear()
                                    vodFragment.isCloseImmediately = true
                                    vodFragment.onBackPressed()
                                }, null
                            )
                        }
                    } else {
                        // Started but not yet ended: the overlay stays gone and the start-time
                        // check runs through the listener.
                        onCollapseClickListener?.onCountdownFinished()
                    }
                }
            }
            // Integer division makes this zero also when less than a second remains. With 999 ms
            // left, playback starts in fullscreen, as if the screen was opened in fullscreen: back
            // leaves it in one press.
            if (timeSecondLeft == 0L) {
                // The end check keeps an already-ended event, handled above, from entering
                // fullscreen and autoplay.
                if (System.currentTimeMillis() <= timeEnd) {
                    // The flag is set before enterFullscreen so the fragment knows the fullscreen
                    // was entered on opening.
                    vodFragment.startFullScreen = true
                    vodFragment.player?.setAutoPlay(true)
                    vodFragment.player?.enterFullscreen()
                }
            }
            // Only FREE and PAID set isPaid; any other status leaves the previous value in place
            // rather than clearing it.
            if (event.status == PaidStatus.FREE || event.status == PaidStatus.PAID) {
                vodFragment.isPaid = true
            }
            // Branches on the enum's ordinal, so reordering its constants changes which branch
            // runs. Position 1 hides the rating, shows the notice and disables following; position
            // 0 shows the start time; any other position only hides the notice.
            when (event.isLive.ordinal) {
                1 -> {
                    vodFragment.requireView().findViewById<TextView>(R.id.ratingMovie).gone()
                    vodFragment.requireView().findViewById<LinearLayout>(R.id.tvNoticeEvent).visible()
                    // Follow is disabled and isFollowedVOD reset, whatever checkFollow later
                    // reports.
                    vodFragment.requireView().findViewById<RelativeLayout>(R.id.btnFollow).disable()
                    vodFragment.requireView().findViewById<ImageView>(R.id.ivFollow).setImageResource(2131231102)
                    vodFragment.requireView().findViewById<TextView>(R.id.tvFollow).setTextColor(ContextCompat.getColor(vodFragment.requireView().findViewById<TextView>(R.id.tvFollow)!!.context, R.color.colorWhite))
                    vodFragment.isFollowedVOD = false
                    vodFragment.isLiveShow = true
                }
                0 -> {
                    // The helper's result is used as the format pattern for the start time, in
                    // milliseconds.
                    val formatStartTime = ConvertUtil.timestampToEventDateTime(timeStart)
                    vodFragment.requireView().findViewById<TextView>(R.id.ratingMovie).text = DateFormat.format(formatStartTime, Date(timeStart))
                    vodFragment.requireView().findViewById<TextView>(R.id.ratingMovie).visible()
                    vodFragment.requireView().findViewById<LinearLayout>(R.id.tvNoticeEvent).gone()
                    vodFragment.isLiveShow = false
                }
                else -> {
                    vodFragment.requireView().findViewById<LinearLayout>(R.id.tvNoticeEvent).gone()
                    vodFragment.isLiveShow = false
                }
            }
            // Uses the device locale; the pattern has fixed digits, so the locale affects little
            // besides the digits themselves.
            val timeZone = SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault())
            val startTimeZone = timeZone.format(Date(timeStart))
            val endTimeZone = timeZone.format(Date(timeEnd))
            // The countdown text is computed from the clamped seconds, so it is zero-based once
            // the start has passed.
            val timeText = eventOverlapView?.calculateTime(timeSecondLeft)
            // Timing summary of the event; built but not consumed further
            val eventLog =
                ("|-LogTime:" + Date().toString() + '|'
                        + "-EventName:" + vodFragment.itemName + '|'
                        + "-EventID:" + vodFragment.itemID + '|'
                        + "-LiveTime:" + startTimeZone + '|'
                        + "-EndTime:" + endTimeZone + '|'
                        + "-CountDownTimeLeft:" + timeText + '|'
                        + "-PlaceHoldImage: " + vodFragment.placeHoldUrl + '|')
            // Requests follow state for the fragment's current menu and item ids on every event.
            viewModel.checkFollow(vodFragment.menuID, vodFragment.itemID)
            // An empty lead hides the action row and its divider; a later event with a lead does
            // not show them again here.
            if (event.lead == "") {
                vodFragment.requireView().findViewById<ConstraintLayout>(R.id.rlListAction).gone()
                vodFragment.requireView().findViewById<View>(R.id.dividerBottomControl).gone()
            } else {
                vodFragment.requireView().findViewById<ExpandableTextView>(R.id.tvDescription)
                    .setText(event.lead, true)
            }
            // Director and actor rows are always hidden for events.
            vodFragment.requireView().findViewById<TextView>(R.id.tvDirector).gone()
            vodFragment.requireView().findViewById<TextView>(R.id.tvDirectorContent).gone()
            vodFragment.requireView().findViewById<TextView>(R.id.tvActor).gone()
            vodFragment.requireView().findViewById<TextView>(R.id.tvActorContent).gone()
            // Scrolls back to the top after all content is set, so a reused screen does not keep
            // its old scroll position.
            vodFragment.svDetail?.apply {
                fullScroll(View.FOCUS_UP)
            }
        }
    }
}
