/*
 * Carries the OTP code and the ID of the device to remove for the unlink step, using the JSON keys
 * "code" and "removeDeviceId" and a two-string parcel form.
 */
package com.fpt.fpttv.data.model.request

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class OTPUnlinkDeviceRequest(
    @SerializedName("code")
    val code: String,
    @SerializedName("removeDeviceId")
    val removeDeviceID: String
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(code)
        parcel.writeString(removeDeviceID)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OTPUnlinkDeviceRequest> {
        override fun createFromParcel(parcel: Parcel): OTPUnlinkDeviceRequest {
            // Kotlin evaluates arguments from left to right, so the first read fills code and the
            // second fills removeDeviceID, which matches writeToParcel.
            return OTPUnlinkDeviceRequest(parcel.readString()!!, parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<OTPUnlinkDeviceRequest?> {
            return arrayOfNulls(size)
        }
    }
}
