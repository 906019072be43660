/*
 * Bundles a reset code, a user id and a new password for a reset call, and passes them through a
 * Parcel as three strings in field order.
 */
package com.fpt.fpttv.data.model.request

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ResetPasswordRequest(
    @SerializedName("resetCode")
    val resetCode: String,
    @SerializedName("userId")
    val userId: String,
    @SerializedName("password")
    val password: String
) : Parcelable {
    /**
     * Reads the strings back in the order writeToParcel wrote them, so resetCode comes first. A
     * null in any slot makes !! throw.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(resetCode)
            writeString(userId)
            writeString(password)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ResetPasswordRequest> {
        override fun createFromParcel(parcel: Parcel) = ResetPasswordRequest(parcel)

        override fun newArray(size: Int): Array<ResetPasswordRequest?> {
            return arrayOfNulls(size)
        }
    }
}
