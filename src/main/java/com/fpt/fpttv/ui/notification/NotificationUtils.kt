/*
 * Builds Android notifications and maps notification data into display items.
 * convertDateToTimeShow turns a timestamp into a relative label by testing thresholds in a fixed
 * order: future or under a minute, under an hour, within 24 hours and after today's midnight,
 * within 24 hours and before it, otherwise a full date. showNotification logs the receipt, builds
 * a tap intent to the main screen, then posts at once or, when an image URL is given, from
 * Picasso's load callbacks. toNotificationItem copies a nullable response into a NotificationItem,
 * defaulting missing strings to empty.
 */
package com.fpt.fpttv.ui.notification

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.fpt.fpttv.classes.base.sendLog
import com.fpt.fpttv.classes.log.LogCenter
import com.fpt.fpttv.classes.util.ImageUtil
import com.fpt.fpttv.ui.main.MainScreenActivity
import com.fpt.fpttv.ui.notification.model.ItemNotifiCationResponse
import com.fpt.fpttv.ui.notification.model.NotificationButton
import com.fpt.fpttv.ui.notification.model.NotificationItem
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import vn.belvelin.truyenhinh.foxy.R

class NotificationUtils {

    companion object {
        /**
         * Holds a strong reference to each pending image Target until its callback removes it;
         * Picasso keeps targets only weakly, so without this the anonymous target could be
         * collected and the notification never posted.
         */
        private val pendingTargets = mutableSetOf<Target>()

        /**
         * Example with now at 10:30: a date at 09:50 today gives "40" plus the minute label, 08:00
         * today gives "2" plus the hour label (toHours truncates 2.5), 23:00 yesterday gives the
         * yesterday label plus "23:00", and anything 24 hours or older gives "HH:mm dd/MM/yyyy".
         */
        fun convertDateToTimeShow(context: Context, date: Date): String {
            var result = ""
            //get datetime
            val now = Calendar.getInstance()
            val datetimeOfDate = Calendar.getInstance()
            //compare day
            val timeSpaceMiliseconds = now.time.time - date.time

            //set start day = 00:00:00 of current day
            datetimeOfDate.set(datetimeOfDate.get(Calendar.YEAR), datetimeOfDate.get(Calendar.MONTH), datetimeOfDate.get(Calendar.DAY_OF_MONTH), 0, 0, 0)

            // A negative gap means the date lies in the future, which is shown as recent rather
            // than as a negative count.
            if (timeSpaceMiliseconds < 0) {
                result = context.getString(R.string.notification_recent)
            } else {
                val datetimeCompareLessThan1Minute = Calendar.getInstance() //get default current
                datetimeCompareLessThan1Minute.add(Calendar.MINUTE, -1) //minus 1 minute
                if (date > datetimeCompareLessThan1Minute.time) {
                    result = context.getString(R.string.notification_recent)
                } else {
                    val datetimeCompare = Calendar.getInstance() //get default current
                    datetimeCompare.add(Calendar.HOUR, -1) //minus 1 hour
                    if (date > datetimeCompare.time) {
                        val minutes = TimeUnit.MILLISECONDS.toMinutes(timeSpaceMiliseconds)
                        result = "$minutes " + context.getString(R.string.notification_recent_minute)
                    } else if (now.time.time - date.time < (3600 * 1000 * 24) && date > datetimeOfDate.time) {
                        // Reached only when the date is over an hour old, under 24 hours old and
                        // later than today's midnight.
                        val hours = TimeUnit.MILLISECONDS.toHours(timeSpaceMiliseconds)
                        result = "$hours " + context.getString(R.string.notification_recent_hour)
                    } else if (now.time.time - date.time < (3600 * 1000 * 24) && date < datetimeOfDate.time) {
                        // A date exactly at the midnight boundary matches neither comparison and
                        // falls through to the full format.
                        val dateShow = SimpleDateFormat("HH:mm").format(date)
                        result = context.getString(R.string.notification_yesterday) + " " + dateShow
                    } else {
                        val formatter = SimpleDateFormat("HH:mm dd/MM/yyyy")
                        val dateString = formatter.format(date.time)
                        result = dateString
                    }
                }
            }

            return result
        }

        fun showNotification(context: Context, textTitle: String, textContent: String, urlImageLarge: String?, isResumeDownload: Boolean = false, map: Map<String, String>?) {
            val channelId = "CHANNEL_ID_1"
            val log = LogCenter.createLog()
            log.appId = "0"
            log.appName = "NOTIFICATION"
            log.logId = "37"
            log.screen = "PushedNotification"
            log.event = "ReceivedNotification"
            log.itemId = ""
            log.itemName = textTitle
            log.method = map?.get("type")
            sendLog(log)

            // The current time in milliseconds cut to an Int serves as both the notification id
            // and the PendingIntent request code, so each post gets its own slot.
            val notificationId = Date().time.toInt()

            val intent = Intent(context, MainScreenActivity::class.java)
            // A resume-download notification takes precedence, and the map is then not used for
            // the intent.
            if (isResumeDownload) {
                intent.putExtra("ACTION_RESUME_DOWNLOAD", "resume")
            } else {
                if (map != null) {
                    map.toString()
                    // Only types "3", "4" and "6" carry a deep link, read from the "content" entry
                    // and set as the intent data.
                    if (map["type"] == "3" || map["type"] == "4" || map["type"] == "6") {
                        intent.data = Uri.parse(map["content"])
                        intent.putExtra("isStartFromNotification", true)
                    }
                }
            }

            // Extras do not take part in PendingIntent matching, so each notification uses its own
            // request code and the current extras replace any earlier ones.
            val pendingIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            // The builder is shared with the image callbacks below, which add the large icon
            // before building.
            val builder = NotificationCompat.Builder(context, channelId)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(textTitle)
                    .setContentText(textContent)
                    .setAutoCancel(true)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setContentIntent(pendingIntent)

            // Without an image URL the notification is posted immediately on the calling thread.
            if (urlImageLarge.isNullOrEmpty()) {
                val notificationManager = NotificationManagerCompat.from(context)
                notificationManager.notify(notificationId, builder.build())
            } else {
                // Picasso's into() has to run on the main thread; with an image, the notification
                // is posted from the load callbacks, without the image if the load fails.
                GlobalScope.launch(Dispatchers.Main) {
                    val imagePath = ImageUtil.get("Default").load(urlImageLarge)
                    imagePath.into(object : Target {
                        init {
                            pendingTargets.add(this)
                        }

                        override fun onPrepareLoad(placeHolderDrawable: Drawable?) {}

                        override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
                            pendingTargets.remove(this)
                            e?.message?.toString()
                            NotificationManagerCompat.from(context).notify(notificationId, builder.build())
                        }

                        override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
                            pendingTargets.remove(this)
                            // The bitmap may be null, in which case the notification is posted
                            // with no large icon.
                            builder.setLargeIcon(bitmap)
                            val notificationManager = NotificationManagerCompat.from(context)
                            // notificationId is a unique int for each notification that you must define
                            notificationManager.notify(notificationId, builder.build())
                        }
                    })
                }
            }
        }

        /**
         * isEditMode sets editMode to 2, otherwise to 0.
         */
        fun toNotificationItem(response: ItemNotifiCationResponse, isEditMode: Boolean): NotificationItem = with(response) {
            val result = NotificationItem()
            result.id = id ?: ""
            result.title = title ?: ""
            result.sub_title = sub_title ?: ""
            result.content = content ?: ""
            result.image = image ?: ""
            result.icon = icon ?: ""
            try {
                // epoch_begin_date is in seconds, so "1700000000" becomes Date(1700000000000); a
                // missing value gives epoch zero, and a non-numeric string throws
                // NumberFormatException, which is caught and leaves time at its default.
                result.time = Date((epoch_begin_date?.toLong() ?: 0) * 1000)
            } catch (ex: java.lang.Exception) {
                ex.message?.toString()
            }

            // Only the exact string "1" counts as read; null or any other value is unread.
            result.isReaded = "1" == is_read
            result.message_type = message_type ?: ""
            // Each response button becomes a NotificationButton, with action_type mapped to type
            // and action to link, all defaulting to empty strings.
            result.button.addAll(button.map { NotificationButton(title = it.title ?: "", type = it.action_type ?: "", link = it.action ?: "") })
            result.editMode = if (isEditMode) 2 else 0
            result
        }
    }

}
