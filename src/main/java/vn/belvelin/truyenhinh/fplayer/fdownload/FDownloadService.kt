/*
 * ExoPlayer download service that runs without a foreground notification and, on API 21 and above,
 * hands scheduling to a JobScheduler-backed PlatformScheduler under job id 1, so that downloads
 * can restart once their requirements are met.
 */
package vn.belvelin.truyenhinh.fplayer.fdownload

import android.app.Notification
import com.google.android.exoplayer2.offline.Download
import com.google.android.exoplayer2.offline.DownloadManager
import com.google.android.exoplayer2.offline.DownloadService
import com.google.android.exoplayer2.scheduler.PlatformScheduler
import com.google.android.exoplayer2.scheduler.Scheduler
import com.google.android.exoplayer2.util.Util
import vn.belvelin.truyenhinh.foxy.R

/**
 * FOREGROUND_NOTIFICATION_ID_NONE keeps the service out of the foreground, and the final 0 leaves
 * the notification channel without a description resource.
 */
class FDownloadService : DownloadService(
    FOREGROUND_NOTIFICATION_ID_NONE,
    DEFAULT_FOREGROUND_NOTIFICATION_UPDATE_INTERVAL,
    "downloadChannelId",
    R.string.download_channel_name,
    0
) {

    @JvmField
    val JOB_ID = 1

    init {
        throw IllegalStateException("FDownloadHelper.initialize() must be called before can get instance")
    }

    override fun getScheduler(): Scheduler? {
        return if (Util.SDK_INT >= 21) PlatformScheduler(this, JOB_ID) else null
    }

    override fun getDownloadManager(): DownloadManager {
        throw NullPointerException()
    }

    override fun getForegroundNotification(downloads: MutableList<Download>): Notification {
        TODO("Not yet implemented")
    }

}
