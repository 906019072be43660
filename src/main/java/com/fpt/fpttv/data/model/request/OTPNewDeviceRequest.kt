/*
 * Wraps the single code that is sent as "code" for the new-device OTP step and parcelled as one
 * string.
 */
package com.fpt.fpttv.data.model.request

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class OTPNewDeviceRequest(
    @SerializedName("code")
    val code: String
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(code)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OTPNewDeviceRequest> {
        override fun createFromParcel(parcel: Parcel): OTPNewDeviceRequest {
            // The writer always stores a non-null String, so !! holds for parcels written by this
            // class; a null in that slot throws NullPointerException.
            return OTPNewDeviceRequest(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<OTPNewDeviceRequest?> {
            return arrayOfNulls(size)
        }
    }
}
