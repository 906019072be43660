/*
 * Carries a user name, a password and a device info string for sign-in. The fields are named for
 * Gson and parceled as three strings in declaration order.
 */
package com.fpt.fpttv.data.model.request

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class SignInRequest(
    @SerializedName("userName")
    val userName: String,
    @SerializedName("password")
    val password: String,
    @SerializedName("deviceInfo")
    val deviceInfo: String
) : Parcelable {
    /**
     * Reads userName, password and deviceInfo in the order writeToParcel wrote them. !! throws if
     * any of them was written as null, because all three fields are non-null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!
        ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(userName)
            writeString(password)
            writeString(deviceInfo)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SignInRequest> {
        override fun createFromParcel(parcel: Parcel) =
            SignInRequest(parcel)

        override fun newArray(size: Int): Array<SignInRequest?> {
            return arrayOfNulls(size)
        }
    }
}
