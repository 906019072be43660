/*
 * Debug output for the player, written to the Android log under the tag AppPlayer.
 */
package com.fpt.fpttv.player

import android.util.Log

/**
 * The build type under which the player writes its debug trace (PlayerUISettingViewListener).
 */
const val LOGGING = "logging"

fun logging(message: String) {
    Log.d("AppPlayer", message)
}
