/*
 * Holds the per-installation id and the three session ids. createLog copies them, together with
 * account and device data, into every fresh LogData, and a few presets build on it for specific
 * log kinds. The top-level sendLog either posts a log at once through the app view model or, by
 * default, stores it on an IO coroutine and appends it to LogCenter2's pending list. Sessions must
 * be set before logs are created, because each log copies their values at that moment.
 */
package com.fpt.fpttv.classes.log

import android.os.Build
import com.fpt.fpttv.classes.application.AppApplication
import com.fpt.fpttv.classes.base.runAsync
import com.fpt.fpttv.classes.util.AppConfig
import com.fpt.fpttv.classes.util.DeviceInfoUtil
import com.fpt.fpttv.data.database.DataBase
import com.fpt.fpttv.data.model.entity.LogData
import com.fpt.fpttv.data.model.entity.LogItem
import com.fpt.fpttv.data.model.entity.LogObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

/**
 * Builds the analytics logs. Every log carries the device, account, profile and session fields;
 * the screens fill in the event part (LogId, Screen, Event, ItemId ...). A log is then handed to
 * sendLog, which queues it in the AppLog table that LogCenter2 uploads in batches.
 */
object LogCenter {
    /** One id per installation, kept in the preferences; set at start-up. */
    var DEVICE_UUID: String = ""
        get() {
            // The id is read once from the preferences and kept in the field. Only when the stored
            // value is blank too is a random UUID made and saved, so the id stays the same across
            // launches.
            if (field.isBlank()) field = AppConfig.INSTANCE.getString(KEY_UUID, "").ifBlank {
                UUID.randomUUID().toString().also { AppConfig.INSTANCE.updateString(KEY_UUID, it) }
            }
            return field
        }

    /** Session of this run of the app (set by the splash screen). */
    var APP_SESSION: String = ""

    /** Session of the signed-in account (set when the account is loaded). */
    var ACCOUNT_SESSION: String = ""

    /** Session of the playback in progress; blank while nothing plays. */
    var PLAYING_SESSION: String = ""

    private const val KEY_UUID = "vn.belvelin.truyenhinh.foxy_LOG_UUID"

    fun createPlayingSession() {
        // The device id plus the current time in ms, for example "abc:1234567", so each playback
        // on each device gets a different id.
        PLAYING_SESSION = DEVICE_UUID + ":" + System.currentTimeMillis()
    }

    fun destroyPlayingSession() {
        // Logs created after this call carry an empty playing session.
        PLAYING_SESSION = ""
    }

    /**
     * A log with the device and session fields filled and the event fields empty.
     */
    fun createLog(): LogData {
        val config = AppConfig.INSTANCE
        val now = Date()
        // Any failure reading the screen size leaves resolution empty instead of failing the log;
        // otherwise it reads like "1920x1080".
        val resolution = runCatching {
            DeviceInfoUtil.displayResolutionPoint.let { "${it.x}x${it.y}" }
        }.getOrDefault("")
        // Both time fields come from the same now. receivedAt is in the device's local time zone,
        // and timestamp is in whole seconds; for example, 12345678 ms gives "12345". The event
        // fields start null for the caller to fill.
        return LogData(
            platform = "android",
            firmware = Build.VERSION.RELEASE ?: "",
            contract = config.getString("vn.belvelin.truyenhinh.foxy_CONTRACT", ""),
            accountId = config.accountId,
            profileId = config.profileId,
            profileSession = ACCOUNT_SESSION,
            session = APP_SESSION,
            playingSession = PLAYING_SESSION,
            accountPhone = config.getString("vn.belvelin.truyenhinh.foxy_ACCOUNT_PHONE", ""),
            accountName = config.getString("vn.belvelin.truyenhinh.foxy_ACCOUNT_USER_NAME", ""),
            loginMethod = config.getString("vn.belvelin.truyenhinh.foxy_ACCOUNT_LOGIN_TYPE", ""),
            deviceId = config.deviceId,
            uuid = DEVICE_UUID,
            device = Build.BRAND ?: "",
            device_name = Build.DEVICE ?: "",
            model_name = Build.MODEL ?: "",
            ip = "",
            ipWan = AppApplication.appViewModel.networkIpWan.value ?: "",
            resolution = resolution,
            os_name = "Android",
            os_version = Build.VERSION.SDK_INT.toString(),
            is_jailbreak = "0",
            receivedAt = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(now),
            timestamp = (now.time / 1000).toString(),
            logId = null, appName = null, appId = null, mainMenuId = null,
            screen = null, event = null, itemId = null, itemName = null, chapterId = null,
            status = null, method = null, phoneNumber = null, duration = null, startTime = null,
            realTimePlaying = null, elapsedTimePlaying = null, url = null, folder = null,
            subMenuId = null, keyword = null, idRelated = null, path = null
        )
    }

    /** Logs of the profile and account settings. */
    fun createProfileLog(): LogData = createLog().apply { appName = "PROFILE" }

    /** Logs of the offline downloads. */
    fun createDonwloadLog(): LogData = createLog().apply { appName = "DOWNLOAD" }

    /** The log of opening a title's detail page from a list. */
    fun createLogOpenDetail(): LogData = createLog().apply { appName = "DETAIL" }

    /** The log of a search: the screens add the keyword or the filter. */
    fun createSearchLog4(): LogData = createLog().apply {
        appName = "SEARCH"
        screen = "Search"
        event = "Search"
    }
}

/**
 * Queues the log: it is written to the AppLog table and joins LogCenter2's list, which uploads it
 * with the next batch. With sendNow it is posted at once instead; a failed post is queued the same
 * way unless addToStackIfFalse is false, in which case it is dropped.
 */
fun sendLog(log: LogData, sendNow: Boolean = false, addToStackIfFalse: Boolean = true) {
    // Wraps the log as a one-item batch; SendLogCallback receives the log and addToStackIfFalse
    // for the failure case.
    if (sendNow) {
        AppApplication.appViewModel.sendLog(
            LogObject(listOf(LogItem(log))),
            onFailure = SendLogCallback(log, addToStackIfFalse)
        )
    } else {
        runAsync {
            // The insert runs first so the log already carries its row id when it joins the
            // pending list. If either step throws, runAsync prints the error and the log never
            // reaches the in-memory list.
            log.id = DataBase.appLocalDB.appLogDAO().insert(log)
            // The queue is a plain list and the inserts run on several threads at once.
            synchronized(LogCenter2.mInstance) { LogCenter2.mInstance.listLogToSend.add(log) }
        }
    }
}

/**
 * The JVM name stops this extension from clashing with the function above, since both would
 * compile to sendLog(LogData, boolean, boolean).
 */
@JvmName("sendLogOf")
fun LogData.sendLog(sendNow: Boolean = false, addToStackIfFalse: Boolean = true) =
    sendLog(this, sendNow, addToStackIfFalse)
