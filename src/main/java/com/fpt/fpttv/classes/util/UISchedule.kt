/*
 * Sends work to the main thread through one lazily created Handler.
 */
package com.fpt.fpttv.classes.util

import android.os.Handler
import android.os.Looper

/**
 * Runs view updates on the main thread: a job submitted from a background thread (a bind
 * running off the UI thread, a player callback) is posted to the main looper in order.
 */
object UISchedule {
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    fun submitJob(job: () -> Unit) {
        // On the main thread the job runs at once, ahead of anything already posted to the
        // handler.
        if (Looper.myLooper() == Looper.getMainLooper()) job() else mainHandler.post(job)
    }
}
