/*
 * Receives Firebase Cloud Messaging pushes and token refreshes. A message whose data has type "5"
 * is turned into a JSON string and sent as a local broadcast with action "event_update" and extra
 * "event_update_data", so only receivers in this app process get it. Every other message,
 * including one with no type, goes to NotificationUtils.showNotification together with its raw
 * data map. A new token is passed straight to AppConfig.
 */
package com.fpt.fpttv.data.fcm

import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.fpt.fpttv.classes.application.AppApplication
import com.fpt.fpttv.classes.base.BaseDaggerActivity_MembersInjector
import com.fpt.fpttv.classes.util.AppConfig
import com.fpt.fpttv.ui.notification.NotificationUtils
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class FCMService : FirebaseMessagingService() {
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        val notification = BaseDaggerActivity_MembersInjector.toJson(remoteMessage.notification ?: "")
        val dataString = BaseDaggerActivity_MembersInjector.toJson(remoteMessage.data)
        val type = remoteMessage.data["type"]
        val img = remoteMessage.data["img"]

        when (type) {
            "5" -> {
                // Event updates are forwarded in-app instead of being shown as a notification
                val intent = Intent("event_update")
                intent.putExtra("event_update_data", dataString)
                LocalBroadcastManager.getInstance(AppApplication.INSTANCE).sendBroadcast(intent)
            }
            else -> {
                // A data-only message has no notification payload, so the title and body fall back
                // to empty strings.
                val title = remoteMessage.notification?.title.orEmpty()
                val body = remoteMessage.notification?.body.orEmpty()
                NotificationUtils.showNotification(
                        this@FCMService,
                        title,
                        body,
                        img,
                        false,
                        remoteMessage.data
                )
            }
        }
    }

    override fun onNewToken(s: String) {
        super.onNewToken(s)
        AppConfig.INSTANCE.updateFCMToken(s)
    }
}
