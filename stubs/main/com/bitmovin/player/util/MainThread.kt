// Stand-in for the video player SDK (not served here): runs cast commands on the main thread: at
// once when already there, else posted to the handler. (The SDK's PlayerUtils, which has the same
// helper, is written against an older ExoPlayer and is not in the build.)
package com.bitmovin.player.util

import android.os.Handler
import android.os.Looper

internal object MainThread {
    fun runOnMainThread(handler: Handler?, action: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) action() else handler?.post(action)
    }
}
