/*
 * Counts down on three text fields as hours, minutes and seconds for one HomeItem. On each tick it
 * stores the remaining whole seconds in the item's timeTotal. On finish it sets all three fields
 * to 00 and calls the listener.
 */
package com.fpt.fpttv.data.model.entity

import android.os.CountDownTimer
import android.widget.TextView
import com.fpt.fpttv.classes.view.CustomEventLabelTimer

class HomeItemCountDownTimer
    (offset: Long, millisInFuture: Long, countDownInterval: Long,
     var item: HomeItem, var tvHours: TextView, var tvMin: TextView, var tvSec: TextView, var onCountDownFinishedListener: CustomEventLabelTimer.CountDownFinishedListener
) :
    CountDownTimer(millisInFuture, countDownInterval) {


    override fun onFinish() {
        tvHours.setText("00")
        tvMin.setText("00")
        tvSec.setText("00")
        onCountDownFinishedListener.onFinished()
    }

    override fun onTick(millisUntilFinished: Long) {
        val timeRemain = millisUntilFinished / 1000
        item.timeTotal = timeRemain
        // For example, 3725000 ms becomes 3725 s, which is 1 h, 2 min and 5 s, shown as 01, 02 and
        // 05. Values above 9 are not padded, so 100 hours shows as 100.
        val hours = timeRemain / 3600
        val min = timeRemain % 3600 / 60
        val sec = timeRemain % 60
        val h = if (hours > 9) hours else "0$hours"
        val m = if (min > 9) min else "0$min"
        val s = if (sec > 9) sec else "0$sec"
        val tTime = "$h:$m:$s".split(":").toTypedArray()
        if (tTime.size > 2) {
            tvHours.text = tTime[0]
            tvMin.text = tTime[1]
            tvSec.text = tTime[2]
        }
    }
}
