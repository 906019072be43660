/*
 * Small helpers on strings and values: logging under fixed tags, some only in debug builds, JSON
 * and Base64 encoding through one shared Gson, date formatting, MAC masking, schedule-time
 * parsing, IPv4 conversion and bitmap rotation. No state is kept apart from the Gson instance.
 */
package com.fpt.fpttv.classes.util.extension

import android.graphics.Bitmap
import android.graphics.Matrix
import android.util.Base64
import android.util.Log
import com.google.gson.Gson
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import vn.belvelin.truyenhinh.foxy.BuildConfig

private val gson = Gson()

/**
 * Debug output of the download and notification code.
 */
fun String?.print() {
    // A null receiver is logged as the text "null" rather than skipped.
    Log.d("print", this ?: "null")
}

/**
 * Like print, but only in debug builds.
 */
fun String?.printD() {
    // BuildConfig.DEBUG is a compile-time constant, so in release builds this does nothing.
    if (BuildConfig.DEBUG) Log.d("printD", this ?: "null")
}

/**
 * Error-level output, for messages worth seeing in a release log.
 */
fun String?.e() {
    Log.e("e", this ?: "null")
}

/**
 * Debug output of the main screen's steps (debug builds only).
 */
fun d(message: String?) {
    if (BuildConfig.DEBUG) Log.d("d", message ?: "null")
}

/**
 * Debug output of this string, as d does (the profile screens' steps).
 */
fun String?.dLog() = d(this)

/**
 * Debug output of any value's text (debug builds only), e.g. a picked image's Uri.
 */
fun Any?.logString() = d(this.toString())

/**
 * Error-level output of message under this string as the tag (a screen's TAG).
 */
fun String.e(message: String?) {
    Log.e(this, message ?: "null")
}

/**
 * Output of the offline-download screens, under one tag so a filter shows their whole flow.
 */
fun String?.logBkav() {
    Log.d("Bkav", this ?: "null")
}

fun String?.logger(tag: String = "logger") {
    Log.i(tag, this ?: "null")
}

/**
 * Gson serialises by reflection over the object's fields, leaving out null fields by default.
 */
fun Any.toJson(): String = gson.toJson(this)

/**
 * The JSON of the object in standard Base64 on one line (the device info sent at sign-in).
 */
fun Any.toBase64(): String =
    Base64.encodeToString(toJson().toByteArray(Charsets.UTF_8), Base64.NO_WRAP)

/**
 * The pattern is applied in the device locale, e.g. "HH:mm" gives "21:30".
 */
fun Calendar.parseToFormat(pattern: String): String =
    SimpleDateFormat(pattern, Locale.getDefault()).format(time)

/**
 * "PREFIX: " plus the MAC address with its last three groups masked: "MAC: 0A:1B:2C:**:**:**".
 * A null or blank address gives the prefix alone.
 */
fun hideMacAddress(prefix: String, macAddress: String?): String {
    if (macAddress.isNullOrBlank()) return "$prefix: "
    // One dash anywhere makes '-' the separator: "0a-1b-2c-3d-4e-5f" becomes "0a-1b-2c-**-**-**".
    val separator = if (macAddress.contains('-')) '-' else ':'
    val groups = macAddress.split(separator)
    // More than three groups are needed; only the last three are starred, one star per character.
    val masked = if (groups.size > 3) {
        groups.mapIndexed { i, g -> if (i >= groups.size - 3) "*".repeat(g.length) else g }
            .joinToString(separator.toString())
    } else {
        // An address without groups keeps its first half.
        macAddress.take(macAddress.length / 2) + "*".repeat(macAddress.length - macAddress.length / 2)
    }
    return "$prefix: $masked"
}

/**
 * A schedule time "HH:mm" (or "HH:mm:ss") on the day of the given calendar. The calendar itself
 * is not changed. A time that cannot be read gives the start of that day.
 */
fun stringTimeToDateTime(time: String?, day: Calendar): Date {
    val result = day.clone() as Calendar
    // "9:05" gives hour 9, minute 5, second 0; "ab:30" gives hour 0, minute 30; a null time gives
    // midnight.
    val parts = time?.trim()?.split(":")?.map { it.trim().toIntOrNull() } ?: emptyList()
    result.set(Calendar.HOUR_OF_DAY, parts.getOrNull(0) ?: 0)
    result.set(Calendar.MINUTE, parts.getOrNull(1) ?: 0)
    result.set(Calendar.SECOND, parts.getOrNull(2) ?: 0)
    // Zeroing milliseconds makes two results for the same clock time compare equal.
    result.set(Calendar.MILLISECOND, 0)
    return result.time
}

/**
 * An IPv4 address as WifiManager's DhcpInfo gives it (little-endian int) in dotted form:
 * 0x0101A8C0 gives "192.168.1.1".
 */
fun Int.toAddress(): String =
    "${this and 0xff}.${this shr 8 and 0xff}.${this shr 16 and 0xff}.${this shr 24 and 0xff}"

/**
 * A copy of the bitmap turned clockwise by the given degrees (camera photos stored sideways).
 */
fun Bitmap.rotateImage(degree: Float): Bitmap {
    val matrix = Matrix().apply { postRotate(degree) }
    // createBitmap fits the result to the turned bounds, so a 90-degree turn swaps width and
    // height; filtering smooths the resampled pixels.
    return Bitmap.createBitmap(this, 0, 0, width, height, matrix, true)
}
