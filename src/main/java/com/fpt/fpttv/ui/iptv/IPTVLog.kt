/*
 * Null-safe String extensions over Android's Log. A null receiver is logged as the text null, and
 * a null tag falls back to IPTV.
 */
package com.fpt.fpttv.ui.iptv

import android.util.Log

/**
 * Log output of the IPTV screen and its view model, called without an import from this package.
 */
internal fun String?.log() {
    Log.d("IPTV", this ?: "null")
}

/**
 * Error-level output, for the player seek steps worth seeing in a release log.
 */
internal fun String?.loge() {
    Log.e("IPTV", this ?: "null")
}

/**
 * Framed debug output under the given tag, so a view model's steps stand out in a busy log.
 */
internal fun String?.logBeauty(tag: String?) {
    // For example, "load".logBeauty(null) writes ┌─ load ─┐ at debug level under IPTV.
    Log.d(tag ?: "IPTV", "┌─ " + (this ?: "null") + " ─┐")
}
