/*
 * Runs the queued offline downloads as a Bitmovin download service and adjusts its notifications.
 * The foreground notification built by the parent class gets a tap action that opens
 * MainScreenActivity on the download section. On each task state change, the notification for that
 * content is cleared for some states and left alone for the rest.
 */
package com.fpt.fpttv.ui.offline

import android.app.Notification
import android.app.PendingIntent
import android.content.Intent
import android.net.Uri
import com.bitmovin.player.offline.options.OfflineOptionEntryState
import com.bitmovin.player.offline.service.BitmovinDownloadService
import com.bitmovin.player.offline.service.BitmovinDownloadState
import com.fpt.fpttv.ui.main.MainScreenActivity
import com.google.android.exoplayer2.util.NotificationUtil

//Service quản lí các tasks download trong queue
class D2GService: BitmovinDownloadService() {
    @JvmField
    val FOREGROUND_NOTIFICATION_ID = 2

    /**
     * If the parent returns null, null is passed through and the intent built below is not used.
     */
    override fun getForegroundNotification(downloadStates: Array<out BitmovinDownloadState>): Notification? {
        val notification = super.getForegroundNotification(downloadStates)
        val intent = Intent(this, MainScreenActivity::class.java)
        intent.putExtra("ACTION_OPEN_D2G", "ACTION_OPEN_D2G")
        intent.data = Uri.parse("ftv://download")
        // Request code 0 with an equal intent each time, so repeated calls get a matching
        // PendingIntent; FLAG_IMMUTABLE stops receivers from changing the intent.
        val pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE)
        notification?.contentIntent = pendingIntent
        return notification
    }

    override fun onTaskStateChanged(downloadState: BitmovinDownloadState) {
        // A task being deleted changes no notification here.
        if(downloadState.state == OfflineOptionEntryState.DELETING){
            return;
        }

        // For example, a content ID whose hashCode is 10 gets id 12; Int addition wraps on
        // overflow instead of failing.
        val notificationId = FOREGROUND_NOTIFICATION_ID + downloadState.offlineContent.contentID.hashCode()
        // Clear the per-content notification for these states
        val ordinal = downloadState.state.ordinal
        if (ordinal == 0 || ordinal == 3 || ordinal == 5) {
            NotificationUtil.setNotification(this, notificationId, null)
        }
    }
}
