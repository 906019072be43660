/*
 * Pairs an OTP code with a user ID, serialized as "userId", for the reset-password check; both
 * travel through a Parcel as two strings.
 */
package com.fpt.fpttv.data.model.request

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class OTPResetPasswordRequest(
    @SerializedName("code")
    val code: String,
    @SerializedName("userId")
    val userID: String
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(code)
        parcel.writeString(userID)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OTPResetPasswordRequest> {
        override fun createFromParcel(parcel: Parcel): OTPResetPasswordRequest {
            // Reads code and then userID, the same order writeToParcel uses; reversing either side
            // would swap the values without any error.
            return OTPResetPasswordRequest(
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<OTPResetPasswordRequest?> {
            return arrayOfNulls(size)
        }
    }
}
