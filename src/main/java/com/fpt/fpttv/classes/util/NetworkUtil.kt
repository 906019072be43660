/*
 * Provides request signing with HMAC-SHA512 and access to the Wi-Fi system service.
 */
package com.fpt.fpttv.classes.util

import android.content.Context
import android.net.wifi.WifiManager
import com.fpt.fpttv.classes.application.AppApplication
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

object NetworkUtil {
    /**
     * The request signature: HMAC-SHA512 of data with the app key, in lower-case hex. The same
     * data is sent beside it, so the server can recompute it.
     */
    fun getHashSHA512(data: String, key: String): String {
        val mac = Mac.getInstance("HmacSHA512")
        mac.init(SecretKeySpec(key.toByteArray(Charsets.UTF_8), "HmacSHA512"))
        // Each of the 64 result bytes becomes two hex digits, 128 characters in all. %02x turns a
        // negative byte such as -1 into "ff" and pads 10 to "0a".
        return mac.doFinal(data.toByteArray(Charsets.UTF_8)).joinToString("") { "%02x".format(it) }
    }

    /**
     * The Wi-Fi service from the application context (the activity's one leaks on old Android).
     */
    fun getWifiManager(): WifiManager =
        AppApplication.INSTANCE.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
}
