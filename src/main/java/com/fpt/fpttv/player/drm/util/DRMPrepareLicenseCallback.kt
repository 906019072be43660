/*
 * Turns a license server's reply into raw license bytes for the Bitmovin player. The reply is read
 * as JSON, and its license field is Base64-decoded and returned. The Parcelable support carries no
 * state: the constructor does not read its parcel, and writeToParcel writes nothing.
 */
package com.fpt.fpttv.player.drm.util

import android.os.Parcel
import android.os.Parcelable
import android.util.Base64

import com.bitmovin.player.config.drm.PrepareLicenseCallback

import org.json.JSONObject

class DRMPrepareLicenseCallback(parcel: Parcel) : PrepareLicenseCallback, Parcelable {
    /**
     * Any failure, such as non-JSON text, a missing license key or bad Base64, is caught here. In
     * that case the stack trace is printed and a single zero byte is returned instead.
     */
    override fun prepareLicense(licenseResponse: ByteArray): ByteArray = runCatching {
        val response = String(licenseResponse)
        val json = JSONObject(response)
        val license = json.getString("license")
        // For example, the reply {"license":"AAEC"} yields the three bytes 0, 1, 2.
        return@runCatching Base64.decode(license,  Base64.DEFAULT)
    }.getOrElse {
        it.printStackTrace()
        return@getOrElse byteArrayOf(0)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel?, flags: Int) {
    }

    companion object CREATOR : Parcelable.Creator<DRMPrepareLicenseCallback> {
        override fun createFromParcel(parcel: Parcel): DRMPrepareLicenseCallback {
            return DRMPrepareLicenseCallback(parcel)
        }

        override fun newArray(size: Int): Array<DRMPrepareLicenseCallback?> {
            return arrayOfNulls(size)
        }
    }

}
