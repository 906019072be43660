/*
 * Gathers a description of the device into a DeviceInfo that is built on the first read of
 * deviceInfo and kept for the rest of the process. The native id and the screen resolution come
 * from getters that query the system again on every read. AppApplication.INSTANCE must be set
 * before any of these members is read.
 */
package com.fpt.fpttv.classes.util

import android.content.Context
import android.graphics.Point
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import android.view.Display
import android.view.WindowManager
import com.fpt.fpttv.classes.application.AppApplication
import com.fpt.fpttv.data.model.other.DeviceInfo

class DeviceInfoUtil {
    companion object {
        /**
         * Lazy, so the reflection and system-service lookups run only once; later reads return the
         * same object even if the SIM operator changes.
         */
        val deviceInfo: DeviceInfo by lazy {
            var serialNumber = "unkow"
            // Tries several system properties in turn, then falls back to Build.SERIAL
            try {
                val c = Class.forName("android.os.SystemProperties")
                val get = c.getMethod("get", String::class.java)
                serialNumber = get.invoke(c, "gsm.sn1") as String

                if (serialNumber == "") serialNumber = get.invoke(c, "ril.serialnumber") as String
                if (serialNumber == "") serialNumber = get.invoke(c, "ro.serialno") as String
                if (serialNumber == "") serialNumber = get.invoke(c, "sys.serialnumber") as String
                if (serialNumber == "") serialNumber = Build.SERIAL
            } catch (e: Exception) {
                // On any failure the serial keeps whatever value it held when the exception was
                // thrown, and the DeviceInfo is still built.
                e.printStackTrace()
            }
            DeviceInfo(
                platformName = "Android",
                platformVersion = Build.VERSION.RELEASE,
                name = "",
                marketingName = "",
                brand = Build.BRAND,
                manufacturer = Build.MANUFACTURER,
                model = Build.MODEL,
                boardName = Build.BOARD,
                serialNumber = serialNumber,
                nativeId = deviceNativeId,
                firmwareFingerprint = Build.FINGERPRINT,
                resolution = displayResolutionPoint.let { "${it.x}x${it.y}" },
                carier = (AppApplication.INSTANCE.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).simOperatorName
            )
        }

        /**
         * Read from the secure settings on every access, not cached.
         */
        val deviceNativeId: String
            get() = Settings.Secure.getString(
                AppApplication.INSTANCE.contentResolver,
                Settings.Secure.ANDROID_ID
            )

        /**
         * Full physical size from getRealSize; for example, a 1920 by 1080 panel gives x=1920 and
         * y=1080, which deviceInfo formats as "1920x1080".
         */
        val displayResolutionPoint: Point
            get() {
                val pt = Point()
                display.getRealSize(pt)
                return pt
            }

        val display: Display
            get() {
                val wm =
                    AppApplication.INSTANCE.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                return wm.defaultDisplay
            }

    }
}
