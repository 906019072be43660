/*
 * Global mutable holder for a shared JobScheduler and an offline-job-started flag.
 */
package com.fpt.fpttv.classes.util

import android.app.job.JobScheduler

object ScheduleUtils {
    var jobScheduler: JobScheduler? = null
    var offlineJobStared:Boolean=false
}
