/*
 * Holds an OTP resend reply that Gson maps from JSON, and lets it travel in an Android Parcel.
 * writeToParcel and the parcel constructor must handle the same fields in the same order.
 */
package com.fpt.fpttv.data.model.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ResendOTPResponse(
    @SerializedName("countdown")
    val countDown: Int?,

    @SerializedName("phoneNumber")
    val phoneNumber: String?
) : Parcelable {
    /**
     * The presence int is read first, and only a nonzero marker makes the next int countDown. A
     * written 0 gives null and has no value slot after it.
     */
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() != 0) parcel.readInt() else null,
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A leading 1/0 marks whether countDown is present
        if (countDown != null) {
            parcel.writeInt(1)
            parcel.writeInt(countDown)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(phoneNumber)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ResendOTPResponse> {
        override fun createFromParcel(parcel: Parcel): ResendOTPResponse? {
            return ResendOTPResponse(parcel)
        }

        override fun newArray(size: Int): Array<ResendOTPResponse?> {
            return arrayOfNulls(size)
        }
    }
}
