/*
 * Groups the OTP code, phone number, device info and link code for sign-up, all required and
 * non-null, and parcels them as four strings in declaration order.
 */
package com.fpt.fpttv.data.model.request

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * userName is sent under the JSON key "phoneNumber", so the request body uses that key even though
 * the property has a different name.
 */
data class OTPSignUpRequest(
    @SerializedName("code")
    val code: String,
    @SerializedName("phoneNumber")
    val userName: String,
    @SerializedName("deviceInfo")
    val deviceInfo: String,
    @SerializedName("linkCode")
    val linkCode: String
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(code)
        parcel.writeString(userName)
        parcel.writeString(deviceInfo)
        parcel.writeString(linkCode)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OTPSignUpRequest> {
        override fun createFromParcel(parcel: Parcel): OTPSignUpRequest {
            // Reads the four strings in the order they were written, and each slot is asserted
            // non-null with !!.
            return OTPSignUpRequest(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<OTPSignUpRequest?> {
            return arrayOfNulls(size)
        }
    }
}
