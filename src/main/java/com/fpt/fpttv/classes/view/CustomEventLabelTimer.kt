package com.fpt.fpttv.classes.view

import android.content.Context
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.fpt.fpttv.R.styleable
import com.fpt.fpttv.classes.util.extension.gone
import com.fpt.fpttv.classes.util.extension.visible
import kotlinx.android.synthetic.main.custom_event_label_timer.view.*
import vn.belvelin.truyenhinh.foxy.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimerTask

/**
 * Class use to display the countdown clock in event
 */
class CustomEventLabelTimer(context: Context, attrs: AttributeSet? = null) : ConstraintLayout(context, attrs) {
    /**
     * Holds the event start in epoch seconds, matching currentTimeMillis / 1000. It is parsed from
     * attribute index 1. A missing or non-numeric value gives 0, which shows the live label at
     * once.
     */
    var timeCountDown: Long = 0
    var cdTimer: CountDownTimer? = null
    var onfinishListener: CountDownFinishedListener? = null
    var eventCheckTask: TimerTask? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.custom_event_label_timer, this, true)
        attrs?.let {
            val attTypeArray = context.theme.obtainStyledAttributes(
                it, styleable.CustomOtherVideoSection, 0, 0
            )
            attTypeArray?.apply {
                // The value at index 0 is read and then discarded.
                getBoolean(0, false)
                val stringTime = getString(1)
                timeCountDown = stringTime?.toLongOrNull() ?:0
                recycle()
            }
        }

    }

    /**
     * The interface used to determine
     * what happens when the counter stops
     */
    interface CountDownFinishedListener {
        fun onFinished()
    }

    /**
     * Function used to change the countdown to live
     */
    fun changeLiveStatus() {
        // Ends the countdown for good: it hides the time, shows the live label, stops the timer
        // and the periodic check, and then notifies the listener.
        ivIconTime.gone()
        tvHomeItemEvent.gone()
        tvHomeItemEventLive.visible()
        invalidate()
        eventCheckTask?.cancel()
        eventCheckTask = null
        cdTimer?.cancel()
        cdTimer = null
        onfinishListener?.onFinished()
    }

    /**
     * Function call when the view was detached from window
     */
    override fun onDetachedFromWindow() {
        // Cancels both the periodic check and the countdown, so no callback touches the view after
        // it is detached.
        eventCheckTask?.cancel()
        eventCheckTask = null
        cdTimer?.cancel()
        cdTimer = null
        super.onDetachedFromWindow()
    }

    /**
     * Function used to update countdown time
     */
    fun updateEventLabelTimer() {
        val currentTime = System.currentTimeMillis() / 1000
        val startTimeSeconds = timeCountDown - currentTime

        if (startTimeSeconds > 0) {
            // Starts more than an hour away are shown as a clock time. Starts within 3600 seconds,
            // the boundary included, get a live countdown.
            if (startTimeSeconds !in 0..3600) {
                val textTime: String
                val today = Date(currentTime * 1000)
                // Tomorrow is taken as now plus 24 hours. Only day and month are compared, so
                // dates in another year with the same dd/MM also match.
                val tomorrow: Date = Date(currentTime * 1000 + 24*3600*1000)
                val dateToString = Date(timeCountDown * 1000)
                val dateAsDMFormat = SimpleDateFormat("dd/MM", Locale.getDefault())
                textTime =
                    if (dateAsDMFormat.format(dateToString) == dateAsDMFormat.format(today)) {
                        SimpleDateFormat("HH:mm", Locale.getDefault()).format(dateToString) + " " + context.getString(
                            R.string.today
                        )
                    } else if (dateAsDMFormat.format(dateToString) == dateAsDMFormat.format(tomorrow)) {
                        SimpleDateFormat("HH:mm", Locale.getDefault()).format(dateToString) + " " + context.getString(
                            R.string.tomorrow
                        )
                    } else {
                        SimpleDateFormat("HH:mm dd/MM", Locale.getDefault()).format(dateToString)
                    }

                // The text is posted to the main thread, so this branch works whatever thread
                // calls it.
                Handler(Looper.getMainLooper()).post {
                    tvHomeItemEvent.text = textTime
                }
            } else {
                ivIconTime.gone()
                cdTimer?.cancel()
                if (startTimeSeconds > 0) {
                    Handler(Looper.getMainLooper()).post {
                        // The timer is created inside the main-looper post, so its callbacks run
                        // on the main thread.
                        cdTimer = object : CountDownTimer(
                            startTimeSeconds * 1000, // CountDownTimer uses milliseconds
                            1000
                        ) {
                            // Callback function, fired on regular interval
                            override fun onTick(millisUntilFinished: Long) {
                                // Example: 3,725,000 ms left formats as 01:02:05.
                                val timeStr =
                                    String.format(
                                        "%02d:%02d:%02d",
                                        millisUntilFinished / 1000 / 3600,
                                        millisUntilFinished / 1000 % 3600 / 60,
                                        millisUntilFinished / 1000 % 60
                                    )
                                tvHomeItemEvent.text =
                                    String.format(context.getString(R.string.event_remaining_label), timeStr)
                            }

                            // Callback function, fired
                            // when the time is up
                            override fun onFinish() {
                                changeLiveStatus()
                            }
                        }.start()
                    }
                } else {
                    changeLiveStatus()
                }
            }
        } else {
            // A start time now or in the past switches straight to live.
            changeLiveStatus()
        }
    }

    /**
     * Re-checks the label after 1 s and then every minute, replacing any earlier schedule; the
     * check stops when the view is detached.
     */
    fun startEventCheckTask() {
        eventCheckTask?.cancel()
        eventCheckTask = EventCheckTask(this).also { java.util.Timer(true).schedule(it, 1000L, 60000L) }
    }

    /**
     * Task use for check countdown time
     */
    class EventCheckTask(private val timer: CustomEventLabelTimer) : TimerTask() {
        override fun run() {
            // Refreshes only while no countdown is running, so repeated checks never restart an
            // active timer. TimerTask runs off the main thread, so the update is posted to the
            // view.
            if (timer.cdTimer == null) {
                timer.post { timer.updateEventLabelTimer() }
            }
        }
    }

}
