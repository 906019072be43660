/*
 * Carries an integer type and three optional strings for a resend call, with removeDeviceID sent
 * to Gson as removeDeviceId. Only type must be given, and the rest default to null. Parceling
 * writes type as an int and the strings in declaration order.
 */
package com.fpt.fpttv.data.model.request

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ResendOTPRequest(
    @SerializedName("type")
    val type: Int,
    @SerializedName("userId")
    val userId: String? = null,
    @SerializedName("phoneNumber")
    val phoneNumber: String? = null,
    @SerializedName("removeDeviceId")
    val removeDeviceID: String? = null
) : Parcelable {
    /**
     * Reads the int first and then userId, phoneNumber and removeDeviceID, matching writeToParcel.
     * No !! is used, so null strings pass through.
     */
    constructor(parcel: Parcel) : this(
        with(parcel) {
            readInt()
        },
        with(parcel) {
            readString()
        },
        with(parcel) {
            readString()
        },
        with(parcel) {
            readString()
        }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeInt(type)
            writeString(userId)
            writeString(phoneNumber)
            writeString(removeDeviceID)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ResendOTPRequest> {
        override fun createFromParcel(parcel: Parcel) =
            ResendOTPRequest(parcel)

        override fun newArray(size: Int): Array<ResendOTPRequest?> {
            return arrayOfNulls(size)
        }
    }
}
