/*
 * Carries a phone number, code, contract ID and FCM token for a fast OTP sign-in, plus an optional
 * trial title; the fields are named for JSON by Gson and written to a Parcel in declaration order.
 */
package com.fpt.fpttv.data.model.request

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class OTPFastSignInRequest (
    @SerializedName("phoneNumber")
    val phoneNumber: String?,
    @SerializedName("code")
    val code: String,
    @SerializedName("contractId")
    val contractId: String,
    @SerializedName("token_fcm")
    val fcmToken: String,
	val trialTitle: String?
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(phoneNumber)
        parcel.writeString(code)
        parcel.writeString(contractId)
        parcel.writeString(fcmToken)
        parcel.writeString(trialTitle)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OTPFastSignInRequest> {
        override fun createFromParcel(parcel: Parcel): OTPFastSignInRequest {
            // phoneNumber and trialTitle are nullable and read as they are; the other three use
            // !!, which throws if their parcel slot holds null.
            return OTPFastSignInRequest(
                parcel.readString(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<OTPFastSignInRequest?> {
            return arrayOfNulls(size)
        }
    }
}
