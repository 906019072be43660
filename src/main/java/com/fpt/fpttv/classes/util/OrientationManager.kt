/*
 * Maps orientation-sensor angles to coarse screen orientations and notifies registered listeners
 * only when the mapped value changes. Sensing starts in the constructor. disable stores RESET, so
 * the first recognized reading after enabling again is always reported.
 */
package com.fpt.fpttv.classes.util

import android.content.Context
import android.hardware.SensorManager
import android.view.OrientationEventListener

import com.fpt.fpttv.classes.application.AppApplication

import java.util.HashMap

class OrientationManager(context: Context, rate: Int = SensorManager.SENSOR_DELAY_NORMAL) : OrientationEventListener(context, rate) {

    enum class ScreenOrientation {
        REVERSED_LANDSCAPE, LANDSCAPE, PORTRAIT, REVERSED_PORTRAIT, UNKNOW, RESET
    }

    interface OrientationListener {
        fun onOrientationChange(screenOrientation: ScreenOrientation)
    }

    /**
     * Starts null, so the first recognized angle always differs from it and is always dispatched.
     */
    var screenOrientation: ScreenOrientation? = null

    /**
     * Keyed by string, so registering under an existing key replaces that listener. Notification
     * order follows HashMap iteration and is not fixed.
     */
    val listeners = HashMap<String, OrientationListener>()

    var isEnabled = false

    init {
        enable()
    }

    override fun disable() {
        super.disable()
        isEnabled = false
        screenOrientation = ScreenOrientation.RESET
    }

    override fun enable() {
        super.enable()
        isEnabled = true
    }

    override fun onOrientationChanged(orientation: Int) {
        if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) return

        // Angles outside these ranges are treated as UNKNOW and ignored
        val newOrientation = when (orientation) {
            in 75..125 -> ScreenOrientation.REVERSED_LANDSCAPE
            in 235..295 -> ScreenOrientation.LANDSCAPE
            else -> if (orientation > 324 || orientation < 36) ScreenOrientation.PORTRAIT else ScreenOrientation.UNKNOW
        }

        // Example: 90 maps to REVERSED_LANDSCAPE and is dispatched once. A later 180 is UNKNOW and
        // leaves the stored value alone, so turning back to 100 sends nothing.
        if (newOrientation != screenOrientation && newOrientation != ScreenOrientation.UNKNOW) {
            screenOrientation = newOrientation
            for (next in listeners.entries) {
                next.value.onOrientationChange(newOrientation)
            }
        }
    }


    companion object {
        /**
         * Built on first access to the companion, so AppApplication.INSTANCE must already be set
         * by then.
         */
        val INSTANCE = OrientationManager(AppApplication.INSTANCE)
    }
}
