/*
 * Sign-up body whose Kotlin names differ from its JSON keys: userName goes out as phoneNumber and
 * deviceId as deviceInfo, next to password and linkCode. All four are parceled as strings in
 * declaration order.
 */
package com.fpt.fpttv.data.model.request

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class SignUpRequest(
    @SerializedName("phoneNumber")
    val userName: String,
    @SerializedName("password")
    val password: String,
    @SerializedName("linkCode")
    val linkCode: String,
    @SerializedName("deviceInfo")
    val deviceId: String
) : Parcelable {
    /**
     * Reads the four strings back in write order. Swapping these lines would quietly shuffle
     * fields, and a null in any slot makes !! throw.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(userName)
            writeString(password)
            writeString(linkCode)
            writeString(deviceId)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SignUpRequest> {
        override fun createFromParcel(parcel: Parcel) =
            SignUpRequest(parcel)

        override fun newArray(size: Int): Array<SignUpRequest?> {
            return arrayOfNulls(size)
        }
    }
}
