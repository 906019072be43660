/*
 * Keeps the app's saved settings and account data in two SharedPreferences stores, plus a few
 * values that live only in memory. The named private file is held in sharedPreferences and the
 * default store is held in cachedDB. Every read goes straight to a store, so a value written
 * through one member is seen by all others at once. Writes use apply(), which updates memory at
 * once and saves to disk later. The cachedDB keys for storage device, offline stage and profile
 * list start with the current accountId, so they only point at the signed-in account after
 * updateAccountInfo has run.
 */
package com.fpt.fpttv.classes.util

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import com.fpt.fpttv.auth.PayloadData
import com.fpt.fpttv.classes.application.AppApplication
import com.fpt.fpttv.classes.base.BaseDaggerActivity_MembersInjector
import com.fpt.fpttv.classes.log.LogCenter
import com.fpt.fpttv.data.model.response.Menu
import com.fpt.fpttv.data.model.response.PopupActiveFPlay
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Created on first use of INSTANCE; its fields read AppApplication.INSTANCE, so the application
 * object must already be set by then.
 */
class AppConfig {

    private val TAG = AppConfig::class.java.simpleName

    /**
     * Holds the account, device, download, package and cache keys; MODE_PRIVATE keeps the file
     * private to this app.
     */
    val sharedPreferences: SharedPreferences =
        AppApplication.INSTANCE.getSharedPreferences("vn.belvelin.truyenhinh.foxy", Context.MODE_PRIVATE)

    /**
     * Holds the style keys, the welcome-button keys and the keys that are stored per account.
     */
    val cachedDB: SharedPreferences =
        PreferenceManager.getDefaultSharedPreferences(AppApplication.INSTANCE)

    // screen
    var listHomeMenu = ArrayList<Menu>()
    /**
     * activationUrl, listHomeMenu above and the popup fields below are kept only in memory and
     * start empty again in each new process.
     */
    var activationUrl = ""
    val endTimeMovie: Int
        @JvmName("endTimeMovieValue") get() = sharedPreferences.getInt("_ENDTIME_MOVIE", 60)

    // style
    val appStyle: String
        get() = cachedDB.getString("appStyle", "0")!!

    val isDebugVisible: Boolean
        @JvmName("isDebugVisibleValue") get() = sharedPreferences.getBoolean("vn.belvelin.truyenhinh.foxy_DEBUG_VISIBLE", false)

    // Function forms of the properties above and below, as the screens call them.
    fun getEndTimeMovie(): Int = endTimeMovie
    fun isDebugVisible(): Boolean = isDebugVisible
    fun getAccountId(): String = accountId
    fun isDownloadHD(): Boolean = isDownloadHD
    fun isDownloadWifi(): Boolean = isDownloadWifi
    fun isStorageDevice(): Boolean = isStorageDevice
    fun setStorageDevice(value: Boolean) {
        isStorageDevice = value
    }


    var popupActiveFPlay: PopupActiveFPlay? = null
    var isPopupActiveFPlay: Boolean = false
    // account info (except profileList)
    val accountId: String
        /**
         * Empty until updateAccountInfo stores an id; every per-account key in cachedDB begins
         * with this value.
         */
        @JvmName("accountIdValue") get() = sharedPreferences.getString("vn.belvelin.truyenhinh.foxy_ACCOUNT_ID", "")!!
    val profileId: String
        get() = sharedPreferences.getString("vn.belvelin.truyenhinh.foxy_PROFILE_ID", "")!!


    /**
     * Reads any key from sharedPreferences, not from cachedDB, and returns defaultValue when the
     * key is missing.
     */
    fun getString(key: String, defaultValue: String): String = sharedPreferences.getString(key, defaultValue)!!


    fun getFCMToken(): String = sharedPreferences.getString("vn.belvelin.truyenhinh.foxy_FCM_TOKEN", "")!!

    val deviceId: String
        get() = sharedPreferences.getString("vn.belvelin.truyenhinh.foxy_DEVICE_ID", "")!!

    var isDownloadHD: Boolean
        /**
         * HD downloads are off until set, while Wi-Fi-only downloads below default to on.
         */
        @JvmName("isDownloadHDValue") get() = sharedPreferences.getBoolean("vn.belvelin.truyenhinh.foxy_DOWNLOAD_SETTING_HD", false)
        set(value) {
            val editor = sharedPreferences.edit()
            editor.putBoolean("vn.belvelin.truyenhinh.foxy_DOWNLOAD_SETTING_HD", value)
            editor.apply()
        }
    val isDownloadWifi: Boolean
        @JvmName("isDownloadWifiValue") get() = sharedPreferences.getBoolean("vn.belvelin.truyenhinh.foxy_DOWNLOAD_SETTING_WIFI", true)









    /**
     * The same setting as isStorageDevice, under the name the download screens write.
     */
    var storageDevice: Boolean
        get() = isStorageDevice
        /**
         * Named putStorageDevice on the JVM because setStorageDevice(Boolean) above already uses
         * the setter's signature.
         */
        @JvmName("putStorageDevice") set(value) {
            isStorageDevice = value
        }

    fun saveHomeTimeCache(timeCache: Long) {
        val editor = sharedPreferences.edit()
        editor.putLong("vn.belvelin.truyenhinh.foxy_HOME_TIME_CACHE", timeCache)
        editor.apply()
    }

    fun setOfflineStage(stage: Boolean) {
        val editor = cachedDB.edit()
        // Stored per account: with accountId 42 the key is 42 followed by the OFFLINE_STAGE
        // suffix.
        editor.putBoolean(accountId + "vn.belvelin.truyenhinh.foxy_OFFLINE_STAGE", stage)
        editor.apply()
    }




    var isStorageDevice: Boolean
        /**
         * Defaults to true and follows the signed-in account because the key starts with
         * accountId; before sign-in the key is the bare suffix.
         */
        @JvmName("isStorageDeviceValue") get() = cachedDB.getBoolean(accountId + "vn.belvelin.truyenhinh.foxy_DOWNLOAD_SETTING_STORAGE_DEVICE", true)
        /**
         * Named putStorageDeviceValue because setStorageDevice and putStorageDevice are already
         * taken.
         */
        @JvmName("putStorageDeviceValue") set(value) {
            val editor = cachedDB.edit()
            editor.putBoolean(accountId + "vn.belvelin.truyenhinh.foxy_DOWNLOAD_SETTING_STORAGE_DEVICE", value)
            editor.apply()
        }

    /**
     * Caches the display width divided by factor, per orientation and factor. With a 1080-pixel
     * display and factor 2.0, the key ends in _2.0 and 540 is stored. Later calls reuse the stored
     * number, so display changes after the first call do not affect it.
     */
    fun getImageWidth(factor: Float): Int {
        val resources = AppApplication.INSTANCE.resources
        val key = "ImageWidth_${resources.configuration.orientation}_$factor"
        var imageWidth = sharedPreferences.getInt(key, 0)
        // 0 marks a missing entry, so a computed width of 0 is never kept and is recomputed on
        // each call.
        if (imageWidth == 0) {
            imageWidth = (DeviceInfoUtil.displayResolutionPoint.x / factor).toInt()
            val editor = sharedPreferences.edit()
            editor.putInt(key, imageWidth)
            editor.apply()
        }
        return imageWidth
    }

    var packageID: String
        get() = sharedPreferences.getString("vn.belvelin.truyenhinh.foxy_PACKAGE_ID", "")!!
        /**
         * Delegates to setPackageID and is renamed on the JVM because that function already has
         * the setter's signature.
         */
        @JvmName("putPackageID") set(value) = setPackageID(value)

    fun setPackageID(value: String) {
        val editor = sharedPreferences.edit()
        editor.putString("vn.belvelin.truyenhinh.foxy_PACKAGE_ID", value)
        editor.apply()
    }

    /**
     * Writes any string key to sharedPreferences, and updateLong below does the same for longs;
     * getString reads the strings back.
     */
    fun updateString(key: String, value: String) {
        val editor = sharedPreferences.edit()
        editor.putString(key, value)
        editor.apply()
    }

    fun updateLong(key: String, value: Long) {
        val editor = sharedPreferences.edit()
        editor.putLong(key, value)
        editor.apply()
    }

    /**
     * The style the next start applies: the splash screen copies "nextAppStyle" to "appStyle".
     */
    fun updateNextAppStyle(style: String) {
        cachedDB.edit().putString("nextAppStyle", style).apply()
    }

    // Whether the welcome screen's sign-in and sign-up buttons may be used, and the message shown
    // when they may not.
    fun updateAllowBtnSignIn(isAllow: Boolean) {
        cachedDB.edit().putBoolean("allowBtnSignIn", isAllow).apply()
    }

    fun updateMessageBtnSignIn(message: String) {
        cachedDB.edit().putString("messageBtnSignIn", message).apply()
    }

    fun updateAllowBtnSignUp(isAllow: Boolean) {
        cachedDB.edit().putBoolean("allowBtnSignUp", isAllow).apply()
    }

    fun updateMessageBtnSignUp(message: String) {
        cachedDB.edit().putString("messageBtnSignUp", message).apply()
    }



    /**
     * The FCM token and device id written here are read back by getFCMToken and deviceId, and each
     * is empty until first written.
     */
    fun updateFCMToken(token: String) {
        val editor = sharedPreferences.edit()
        editor.putString("vn.belvelin.truyenhinh.foxy_FCM_TOKEN", token)
        editor.apply()
    }

    fun updateDeviceId(id: String) {
        val editor = sharedPreferences.edit()
        editor.putString("vn.belvelin.truyenhinh.foxy_DEVICE_ID", id)
        editor.apply()
    }

    /**
     * Stores the signed-in account's fields. It also sets MUTIL_ACCOUNT to true when a different
     * non-blank id was stored before: an old id A with a new id B sets the flag. Nothing here
     * clears that flag.
     */
    fun updateAccountInfo(data: PayloadData) {
        BaseDaggerActivity_MembersInjector.toJson(data)
        // Read before the new id is written, so it still holds the previous account.
        val oldAccountId = accountId
        if (oldAccountId.isNotBlank() && !oldAccountId.equals(data.accountId)) {
            val editor = sharedPreferences.edit()
            editor.putBoolean("vn.belvelin.truyenhinh.foxy_MUTIL_ACCOUNT", true)
            editor.apply()
        }
        val editor = sharedPreferences.edit()
        editor.putString("vn.belvelin.truyenhinh.foxy_ACCOUNT_ID", data.accountId)
        editor.putString("vn.belvelin.truyenhinh.foxy_CONTRACT", data.contract)
        editor.putString("vn.belvelin.truyenhinh.foxy_CUSTOMER_ID", data.customerId)
        editor.putString("vn.belvelin.truyenhinh.foxy_PACKAGE_ID", data.packageId)
        editor.putString("vn.belvelin.truyenhinh.foxy_ACCOUNT_USER_NAME", data.userName)
        editor.putString("vn.belvelin.truyenhinh.foxy_ACCOUNT_PHONE", data.phone)
        editor.putString("vn.belvelin.truyenhinh.foxy_ACCOUNT_LOGIN_TYPE", data.loginType)
        editor.putString("vn.belvelin.truyenhinh.foxy_ACCOUNT_TYPE", data.accountType)
        // Records the sign-in time in epoch millis under a key equal to the account id itself.
        editor.putLong(data.accountId, System.currentTimeMillis())
        editor.apply()
    }

    /**
     * Returns 0 when no version code was ever saved.
     */
    var savedAppVersionCode: Int
        get() = sharedPreferences.getInt("vn.belvelin.truyenhinh.foxy_APP_VERSION_CODE", 0)
        set(value) {
            val editor = sharedPreferences.edit()
            editor.putInt("vn.belvelin.truyenhinh.foxy_APP_VERSION_CODE", value)
            editor.apply()
        }


    /**
     * Kept per account in cachedDB, while the selected profileId is a single global key in
     * sharedPreferences.
     */
    var profileList: String
        get() = cachedDB.getString(accountId + "vn.belvelin.truyenhinh.foxy_PROFILE_LIST", "")!!
        set(listProfile) {
            val editor = cachedDB.edit()
            editor.putString(accountId + "vn.belvelin.truyenhinh.foxy_PROFILE_LIST", listProfile)
            editor.apply()
        }

    fun updateProfileId(id: String) {
        val editor = sharedPreferences.edit()
        editor.putString("vn.belvelin.truyenhinh.foxy_PROFILE_ID", id)
        editor.apply()
    }

    /**
     * Builds a session id from the device UUID, a colon and the local time as
     * yyyy-MM-dd'T'HH:mm:ss, so calls within the same second give the same id.
     */
    fun createSesson(): String {
        val currentDateTime = getCurrentDateTime("yyyy-MM-dd'T'HH:mm:ss")
        return LogCenter.DEVICE_UUID + ":" + currentDateTime
    }

    /**
     * Formats the current moment in the default locale and time zone, with a new formatter on each
     * call.
     */
    fun getCurrentDateTime(format: String): String =
        SimpleDateFormat(format, Locale.getDefault()).format(Calendar.getInstance().time)

    companion object {
        // runtime config
        var isRunFromTheStart = false

        // Built on first access; Kotlin's lazy runs the initializer only once, even when several
        // threads reach it together.
        val INSTANCE: AppConfig by lazy { AppConfig() }

        /**
         * When the home screen was last loaded (epoch millis, 0 if never), as saveHomeTimeCache
         * stored it.
         */
        fun getHomeTimeCache(): Long =
            INSTANCE.sharedPreferences.getLong("vn.belvelin.truyenhinh.foxy_HOME_TIME_CACHE", 0L)

    }
}
