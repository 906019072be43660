/*
 * Carries the countdown and phone number returned for a device unlink and lets them travel in an
 * Android Parcel. writeToParcel puts a 1/0 presence flag before the nullable countdown, so
 * createFromParcel can read the flag, then the value only when the flag is set, then the phone
 * number.
 */
package com.fpt.fpttv.data.model.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class UnlinkDeviceResponse(
    @SerializedName("countdown") val countDown: Int?,
    @SerializedName("phoneNumber") val phoneNumber: String?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A countdown of 30 writes 1 then 30; null writes only 0, and the reader then reads no
        // Int.
        if (countDown != null) {
            parcel.writeInt(1)
            parcel.writeInt(countDown)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(phoneNumber)
    }

    override fun describeContents(): Int { return 0 }

    companion object CREATOR : Parcelable.Creator<UnlinkDeviceResponse> {
        override fun createFromParcel(parcel: Parcel): UnlinkDeviceResponse {
            // Kotlin evaluates the arguments left to right, which keeps the flag and countdown
            // reads before the phone number read.
            return UnlinkDeviceResponse(
                if (parcel.readInt() != 0) parcel.readInt() else null,
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<UnlinkDeviceResponse?> {
            return arrayOfNulls(size)
        }
    }
}
