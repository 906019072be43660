/*
 * Starts a per-second countdown of the item's timeTotal in three labels and keeps the running
 * timer on the item, so each new call stops the one before it.
 */
package com.fpt.fpttv.classes.util.extension

import android.widget.TextView
import com.fpt.fpttv.classes.view.CustomEventLabelTimer
import com.fpt.fpttv.data.model.entity.HomeItem
import com.fpt.fpttv.data.model.entity.HomeItemCountDownTimer

/**
 * Counts the item down from its timeTotal (seconds left before the event) in the three labels,
 * every second, then tells the listener. A countdown already running for the item is replaced, so
 * a rebound poster never runs two.
 */
fun HomeItem.countDown(
    tvHours: TextView,
    tvMin: TextView,
    tvSec: TextView,
    listener: CustomEventLabelTimer.CountDownFinishedListener
) {
    cdTimer?.cancel()
    // A null timeTotal gives 0 ms; 90 seconds gives 90000 ms.
    val millisLeft = (timeTotal ?: 0L) * 1000L
    cdTimer = HomeItemCountDownTimer(0L, millisLeft, 1000L, this, tvHours, tvMin, tvSec, listener).start()
}
