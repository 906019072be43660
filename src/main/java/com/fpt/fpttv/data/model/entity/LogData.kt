package com.fpt.fpttv.data.model.entity

import com.google.gson.annotations.SerializedName

/**
 * The SerializedName keys fix the JSON names, so a property can be renamed but a key cannot change
 * without changing the payload. Casing is mixed: the device and session group is snake_case, the
 * event group from LogId is PascalCase with ChapterID and path as written. Gson fills fields
 * reflectively rather than through this constructor, so an absent key can leave a non-null String
 * property null. Because id is declared in the body, copy() drops it back to null.
 */
data class LogData(
    @SerializedName("platform")
    val platform: String,
    @SerializedName("firmware")
    val firmware: String,
    @SerializedName("contract")
    val contract: String,
    @SerializedName("account_id")
    val accountId: String,
    @SerializedName("profile_id")
    val profileId: String,
    @SerializedName("profile_session")
    val profileSession: String,
    @SerializedName("session")
    val session: String,
    @SerializedName("playing_session")
    val playingSession: String,
    @SerializedName("account_phone")
    val accountPhone: String,
    @SerializedName("account_name")
    val accountName: String,
    @SerializedName("login_method")
    val loginMethod: String,
    @SerializedName("device_id")
    val deviceId: String,
    @SerializedName("uuid")
    val uuid: String,
    @SerializedName("device")
    val device: String,
    @SerializedName("device_name")
    val device_name: String,
    @SerializedName("model_name")
    val model_name: String,
    @SerializedName("ip")
    val ip: String,
    @SerializedName("ip_wan")
    val ipWan: String,
    @SerializedName("resolution")
    val resolution: String,
    @SerializedName("os_name")
    val os_name: String,
    @SerializedName("os_version")
    val os_version: String,
    @SerializedName("is_jailbreak")
    val is_jailbreak: String,

    @SerializedName("received_at")
    val receivedAt: String,
    @SerializedName("timestamp")
    val timestamp: String,
    @SerializedName("LogId")
    var logId: String?,

    @SerializedName("AppName")
    var appName: String?,

    @SerializedName("AppId")
    var appId: String?,

    @SerializedName("MainMenuId")
    var mainMenuId: String?,

    @SerializedName("Screen")
    var screen: String?,

    @SerializedName("Event")
    var event: String?,

    @SerializedName("ItemId")
    var itemId: String?,

    @SerializedName("ItemName")
    var itemName: String?,

    @SerializedName("ChapterID")
    var chapterId: String?,

    @SerializedName("Status")
    var status: String?,

    @SerializedName("Method")
    var method: String?,

    @SerializedName("PhoneNumber")
    var phoneNumber: String?,

    @SerializedName("Duration")
    var duration: String?,

    @SerializedName("StartTime")
    var startTime: String?,

    @SerializedName("RealTimePlaying")
    var realTimePlaying: String?,

    @SerializedName("ElapsedTimePlaying")
    var elapsedTimePlaying: String?,

    @SerializedName("Url")
    var url: String?,

    @SerializedName("Folder")
    var folder: String?,

    @SerializedName("SubMenuId")
    var subMenuId: String?,

    @SerializedName("Keyword")
    var keyword: String?,

    @SerializedName("IdRelated")
    var idRelated: String?,

    @SerializedName("path")
    var path: String?,
) {

    // Not part of equals/hashCode/toString
    var id: Long? = null
}
