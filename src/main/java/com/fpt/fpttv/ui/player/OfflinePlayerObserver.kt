/*
 * Observes downloadVM LiveData for OfflinePlayerFragment and branches on id. Id 0 reacts to
 * isFoxy4: it clears the offline stage, reschedules or cancels the job with id 1, and re-runs
 * checkDRM. Id 1 reacts to a bookmark error by playing with the chapter's local settings. The job
 * scheduler and its started flag are kept in ScheduleUtils; other ids do nothing, and capture has
 * to be the fragment or the cast throws.
 */
package com.fpt.fpttv.ui.player

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.util.Log
import androidx.lifecycle.Observer
import com.fpt.fpttv.classes.application.AppApplication
import com.fpt.fpttv.classes.util.AppConfig
import com.fpt.fpttv.classes.util.ScheduleUtils
import com.fpt.fpttv.ui.offline.OfflineScheduleService

class OfflinePlayerObserver<T> (val id: Int, val capture: Any): Observer<T> {

    /**
     * The emitted value is never read, so any emission, true or false, runs the branch for this
     * id.
     */
    override fun onChanged(t: T?) {
        when (id){
            0 -> {
                val capture = capture as OfflinePlayerFragment
                Log.d(capture.TAG, "isFoxy4")
                AppConfig.INSTANCE.setOfflineStage(false)
                val packageID = AppConfig.INSTANCE.sharedPreferences.getString("vn.belvelin.truyenhinh.foxy_PACKAGE_ID", "")
                if (packageID == "157") {
                    // restart the offline job immediately
                    val context: Context = AppApplication.INSTANCE
                    // A started job is cancelled before the new one is scheduled; a latency and
                    // deadline of 1 ms make it run as soon as the scheduler allows.
                    if (ScheduleUtils.offlineJobStared) {
                        ScheduleUtils.jobScheduler?.cancel(1)
                    }
                    val builder = JobInfo.Builder(1, ComponentName(context, OfflineScheduleService::class.java))
                    builder.setMinimumLatency(1L)
                    builder.setOverrideDeadline(1L)
                    ScheduleUtils.jobScheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
                    ScheduleUtils.jobScheduler?.schedule(builder.build())
                    ScheduleUtils.offlineJobStared = true
                } else if (ScheduleUtils.offlineJobStared) {
                    ScheduleUtils.jobScheduler?.cancel(1)
                }
                capture.checkDRM()
            }

            1 -> {
                val capture = capture as OfflinePlayerFragment
                Log.d(capture.TAG, "getBookmarkError")
                capture.setBookmarkAndPlay()
            }
        }
    }

}
