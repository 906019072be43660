/*
 * An overlay for the player that shows a background image, a notice message or a countdown to a
 * start time. It forwards collapse taps, countdown completion, package-check results and periodic
 * event-check ticks to onCollapseClickListener. Callers set srcImg, timeCountdown and
 * noticeMessage before calling initView or showCountdown, which read those fields at call time.
 * The CountDownTimer and the event-check TimerTask run independently, and each has its own stop
 * method.
 */
package com.fpt.fpttv.classes.view

import android.content.Context
import android.graphics.Typeface
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView

import com.fpt.fpttv.classes.util.extension.gone
import com.fpt.fpttv.classes.util.extension.visible
import com.fpt.fpttv.data.model.response.ResponseCheckPackage
import com.squareup.picasso.Picasso

import java.util.TimerTask

import kotlinx.android.synthetic.main.player_overlap.view.*

import vn.belvelin.truyenhinh.foxy.R

class CustomOverlapPlayerView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs, 0, 0) {

    lateinit var onCollapseClickListener: OnCollapseClickListener
    private var cdTimer: CountDownTimer? = null
    /**
     * This is a target time in epoch seconds. showCountdown compares it with the current time in
     * seconds, so 0 or a past time starts no timer.
     */
    var timeCountdown = 0L
    /**
     * An image URL; an empty value means initView loads nothing.
     */
    var srcImg = ""
    var noticeMessage = ""

    init {
        LayoutInflater.from(context).inflate(R.layout.player_overlap, this, true)
    }

    var eventCheckTask: TimerTask? = null

    /**
     * Example: 3725 gives 1 hour, 2 minutes and 5 seconds, shown as "01 : 02 : 05". Hours are not
     * wrapped, so 90000 gives "25 : 00 : 00".
     */
    fun calculateTime(timeSecond: Long): String {
        val hours = timeSecond / 3600
        val minutes = (timeSecond / 60).rem(60)
        val seconds = timeSecond.rem(60)
        return ("%02d : %02d : %02d".format(hours, minutes, seconds))
    }

    fun initView() {
        tvNoticeMessage.typeface = Typeface.create("sans-serif-light", Typeface.NORMAL)

        if (srcImg.isNotEmpty()) {
            Picasso.get().load(srcImg).into(this.ivPlayerOverlap)
        }

        ivCollapse.setOnClickListener {
            // The countdown is stopped before the listener is notified, so onCountdownFinished
            // cannot fire after a collapse.
            stopCountDown()
            onCollapseClickListener.onClick()
        }
    }

    fun showEndBackground() {
        srcImg = ""
        tvNoticeMessage.typeface = Typeface.create("sans-serif-light", Typeface.BOLD)
        // A pending Picasso load is cancelled so it cannot later replace the resource image set
        // below.
        Picasso.get().cancelRequest(ivPlayerOverlap)
        ivLogo.visible()
        ivPlayerOverlap.setImageResource(R.drawable.black)
    }


    fun showPlaceHolderBackground() {
        srcImg = ""
        Picasso.get().cancelRequest(ivPlayerOverlap)
        ivPlayerOverlap.setImageResource(R.drawable.tv_menu_placeholder)
        layoutCountdown.gone()
        tvNoticeMessage.gone()
    }

    fun setCheckPackageResult(checkResult: ResponseCheckPackage) {
        onCollapseClickListener.onCheckPackageFinished(checkResult)
    }

    fun showCountdown(isShowCountdown: Boolean) {
        if (isShowCountdown) {
            layoutCountdown.visible()
            tvNoticeMessage.gone()
            if (timeCountdown > 0) {
                // Cancelling the previous timer means only one timer updates the text at a time.
                if (cdTimer != null) {
                    cdTimer!!.cancel()
                }
                // Despite the name, this value is the current time in seconds.
                val timeMilliSeconds = (System.currentTimeMillis() / 1000)
                val timeLeft = timeCountdown - timeMilliSeconds
                if (timeLeft > 0) {
                    // Example: a target 120 s ahead gives a 120000 ms timer ticking each second.
                    // Each tick shows the remaining whole seconds, and onFinish notifies the
                    // listener.
                    cdTimer = object : CountDownTimer(timeLeft * 1000, 1000) {
                        override fun onTick(millisUntilFinished: Long) {
                            findViewById<TextView>(R.id.tvTimeCountdown).text =
                                calculateTime(millisUntilFinished / 1000)
                        }

                        override fun onFinish() {
                            onCollapseClickListener.onCountdownFinished()
                        }
                    }.start()
                }
            }
        } else {
            layoutCountdown.gone()
            if (noticeMessage.isNotEmpty()) {
                // The text is set through the view's message queue rather than immediately.
                findViewById<TextView>(R.id.tvNoticeMessage).post {
                    findViewById<TextView>(R.id.tvNoticeMessage).text = noticeMessage
                    findViewById<TextView>(R.id.tvNoticeMessage).visible()
                }
            } else {
                tvNoticeMessage.gone()
            }
            // Hiding the countdown also stops its ticking.
            stopCountDown()
        }
    }

    fun stopCountDown() {
        if (cdTimer != null)
            cdTimer!!.cancel()
    }

    /**
     * Ticks the collapse listener's event check after 1 s and then every minute, replacing any
     * earlier schedule; stopEventCheckTask ends it.
     */
    fun startEventCheckTask() {
        stopEventCheckTask()
        eventCheckTask = CustomOverlapPlayerViewEventCheckTask(this).also {
            // A new daemon Timer is created on each call, and its run method fires on that timer's
            // thread rather than the main thread. Cancelling the task stops its future runs.
            java.util.Timer(true).schedule(it, 1000L, 60000L)
        }
    }

    fun stopEventCheckTask() {
        eventCheckTask?.cancel()
        eventCheckTask = null
    }

    interface OnCollapseClickListener {
        fun onCountdownFinished()
        fun onClick()
        fun onCheckPackageFinished(checkResult: ResponseCheckPackage)
        fun onEventCheckTick()
    }
}
