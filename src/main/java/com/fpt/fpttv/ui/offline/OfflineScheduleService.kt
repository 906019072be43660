/*
 * Runs as a JobService that switches the app config to the offline stage after a delay. onStartJob
 * posts a runnable on a Handler that sets the stage and finishes the job without reschedule;
 * onStopJob cancels it.
 */
package com.fpt.fpttv.ui.offline

import android.app.job.JobParameters
import android.app.job.JobService
import android.os.Handler

import com.fpt.fpttv.classes.util.AppConfig

class OfflineScheduleService: JobService() {

    private val workHandler = Handler()
    private var workRunnable: Runnable? = null

    override fun onStartJob(params: JobParameters?): Boolean {
        workRunnable = Runnable {
            AppConfig.INSTANCE.setOfflineStage(true)
            jobFinished(params, false)
        }
        // Switch to the offline stage after 48 hours
        workHandler.postDelayed(workRunnable, 172800000L)
        // True keeps the job active until the runnable calls jobFinished.
        return true
    }

    override fun onStopJob(params: JobParameters?): Boolean {
        workHandler.removeCallbacks(workRunnable)
        return false
    }


}
