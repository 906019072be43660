/*
 * Implements the Bitmovin player's fullscreen callbacks by driving a flag, the window's system UI
 * flags and the activity's requested orientation. Both player requests go through
 * handleFullscreen, which records the state that isFullScreen reports and then changes the UI. The
 * UI flags are set in a coroutine on the main dispatcher, so they are applied after the
 * orientation request, which runs right away on the caller's thread. The pause, resume and destroy
 * callbacks do nothing.
 */
package com.fpt.fpttv.player.screenhandler

import android.app.Activity
import android.content.pm.ActivityInfo
import android.view.View
import com.bitmovin.player.ui.FullscreenHandler
import com.fpt.fpttv.classes.util.OrientationManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

abstract class BaseFullscreenHandler(val activity: Activity) : FullscreenHandler {

    /**
     * Set at the start of handleFullscreen, before any UI change is made.
     */
    private var fullScreen = false

    /**
     * Only its ordinal is read, so callers must set it before entering fullscreen to choose the
     * landscape direction.
     */
    var orientation = OrientationManager.ScreenOrientation.UNKNOW

    fun handleFullscreen(enableFullscreen: Boolean) {
        fullScreen = enableFullscreen

        if (fullScreen) {
            // Hide system bars
            GlobalScope.launch (Dispatchers.Main) {
                // Posting to the main dispatcher lets callers on other threads touch the window,
                // but the flags are applied later than this method returns.
                activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            }
            // Force landscape for fullscreen mode; the first orientation value uses reverse landscape
            when(orientation.ordinal) {
                0 -> activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                else -> activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            }
        } else {
            // Show system bars
            GlobalScope.launch (Dispatchers.Main) {
                // Keeping only the sticky flag clears the fullscreen and hide-navigation flags, so
                // the bars come back.
                activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            }
            // Lock back to portrait
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    override fun isFullScreen(): Boolean {
        return fullScreen
    }

    override fun onFullscreenExitRequested() {
        handleFullscreen(false)
    }

    override fun onFullscreenRequested() {
        handleFullscreen(true)
    }

    override fun onPause() {
    }

    override fun onResume() {
    }

    override fun onDestroy() {
    }
}
