/*
 * Defines one log record that is both a Room row in the AppLog table and a Gson-mapped JSON
 * object. Each property carries its own column name and its own JSON key, and the two are set
 * separately. The first block of fields describes the device, account and session. They are
 * non-null vals, except model_name. The later block describes the event and is made of nullable
 * vars that can be filled in after construction. The id is declared in the class body, so data
 * class copy, equals, hashCode and toString leave it out. @JvmField exposes every property to Java
 * as a plain field with no getter or setter.
 */
package com.fpt.fpttv.data.model.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName

@Entity(tableName = "AppLog")
data class LogData(
    @ColumnInfo(name = "platform")
    @JvmField
    @SerializedName("platform")
    val platform: String,
    @ColumnInfo(name = "firmware")
    @JvmField
    @SerializedName("firmware")
    val firmware: String,
    @ColumnInfo(name = "contract")
    @JvmField
    @SerializedName("contract")
    val contract: String,
    @ColumnInfo(name = "account_id")
    @JvmField
    @SerializedName("account_id")
    val accountId: String,
    @ColumnInfo(name = "profile_id")
    @JvmField
    @SerializedName("profile_id")
    val profileId: String,
    @ColumnInfo(name = "profile_session")
    @JvmField
    @SerializedName("profile_session")
    val profileSession: String,
    @ColumnInfo(name = "session")
    @JvmField
    @SerializedName("session")
    val session: String,
    @ColumnInfo(name = "playing_session")
    @JvmField
    @SerializedName("playing_session")
    val playingSession: String,
    @ColumnInfo(name = "account_phone")
    @JvmField
    @SerializedName("account_phone")
    val accountPhone: String,
    @ColumnInfo(name = "account_name")
    @JvmField
    @SerializedName("account_name")
    val accountName: String,
    @ColumnInfo(name = "login_method")
    @JvmField
    @SerializedName("login_method")
    val loginMethod: String,
    @ColumnInfo(name = "device_id")
    @JvmField
    @SerializedName("device_id")
    val deviceId: String,
    @ColumnInfo(name = "uuid")
    @JvmField
    @SerializedName("uuid")
    val uuid: String,
    @ColumnInfo(name = "device")
    @JvmField
    @SerializedName("device")
    val device: String,
    @ColumnInfo(name = "device_name")
    @JvmField
    @SerializedName("device_name")
    val device_name: String,
    @ColumnInfo(name = "model_name")
    @JvmField
    @SerializedName("model_name")
    val model_name: String?,
    @ColumnInfo(name = "ip")
    @JvmField
    @SerializedName("ip")
    val ip: String,
    @ColumnInfo(name = "ip_wan")
    @JvmField
    @SerializedName("ip_wan")
    val ipWan: String,
    @ColumnInfo(name = "resolution")
    @JvmField
    @SerializedName("resolution")
    val resolution: String,
    @ColumnInfo(name = "os_name")
    @JvmField
    @SerializedName("os_name")
    val os_name: String,
    @ColumnInfo(name = "os_version")
    @JvmField
    @SerializedName("os_version")
    val os_version: String,
    @ColumnInfo(name = "is_jailbreak")
    @JvmField
    @SerializedName("is_jailbreak")
    val is_jailbreak: String,

    @ColumnInfo(name = "received_at")
    @JvmField
    @SerializedName("received_at")
    val receivedAt: String,
    @ColumnInfo(name = "timestamp")
    @JvmField
    @SerializedName("timestamp")
    val timestamp: String,
    @ColumnInfo(name = "log_id")
    @JvmField
    @SerializedName("LogId")
    var logId: String?,

    @ColumnInfo(name = "app_name")
    @JvmField
    @SerializedName("AppName")
    var appName: String?,

    @ColumnInfo(name = "app_id")
    @JvmField
    @SerializedName("AppId")
    var appId: String?,

    @ColumnInfo(name = "main_menu_id")
    @JvmField
    @SerializedName("MainMenuId")
    var mainMenuId: String?,

    @ColumnInfo(name = "screen")
    @JvmField
    @SerializedName("Screen")
    var screen: String?,

    @ColumnInfo(name = "event")
    @JvmField
    @SerializedName("Event")
    var event: String?,

    @ColumnInfo(name = "item_id")
    @JvmField
    @SerializedName("ItemId")
    var itemId: String?,

    @ColumnInfo(name = "item_name")
    @JvmField
    @SerializedName("ItemName")
    var itemName: String?,

    @ColumnInfo(name = "chapter_id")
    @JvmField
    @SerializedName("ChapterID")
    var chapterId: String?,

    @ColumnInfo(name = "status")
    @JvmField
    @SerializedName("Status")
    var status: String?,

    @ColumnInfo(name = "method")
    @JvmField
    @SerializedName("Method")
    var method: String?,

    @ColumnInfo(name = "phone_number")
    @JvmField
    @SerializedName("PhoneNumber")
    var phoneNumber: String?,

    @ColumnInfo(name = "duration")
    @JvmField
    @SerializedName("Duration")
    var duration: String?,

    @ColumnInfo(name = "start_time")
    @JvmField
    @SerializedName("StartTime")
    var startTime: String?,

    @ColumnInfo(name = "real_time_playing")
    @JvmField
    @SerializedName("RealTimePlaying")
    var realTimePlaying: String?,

    @ColumnInfo(name = "elapsed_time_playing")
    @JvmField
    @SerializedName("ElapsedTimePlaying")
    var elapsedTimePlaying: String?,

    @ColumnInfo(name = "url")
    @JvmField
    @SerializedName("Url")
    var url: String?,

    @ColumnInfo(name = "folder")
    @JvmField
    @SerializedName("Folder")
    var folder: String?,

    @ColumnInfo(name = "sub_menu_id")
    @JvmField
    @SerializedName("SubMenuId")
    var subMenuId: String?,

    @ColumnInfo(name = "keyword")
    @JvmField
    @SerializedName("Keyword")
    var keyword: String?,

    @ColumnInfo(name = "id_related")
    @JvmField
    @SerializedName("IdRelated")
    var idRelated: String?,

    @ColumnInfo(name = "path")
    @JvmField
    @SerializedName("path")
    var path: String?,
) {

    // Not part of equals/hashCode/toString
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    @JvmField
    var id: Long? = null
}
