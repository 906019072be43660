/*
 * Holds a forgot-password reply (a countdown, phone number and user id) and parcels it by hand,
 * with the countdown written first.
 */
package com.fpt.fpttv.data.model.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ForgotPasswordResponse(
    @SerializedName("countdown") val countDown: Int?,
    @SerializedName("phoneNumber") val phoneNumber: String?,
    @SerializedName("userId") val userId: String?
): Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ForgotPasswordResponse> = Creator()
    }

    class Creator : Parcelable.Creator<ForgotPasswordResponse> {
        override fun createFromParcel(source: Parcel): ForgotPasswordResponse =
            ForgotPasswordResponse(
                source.readInt().let { if (it != 0) source.readInt() else null },
                source.readString(),
                source.readString()
            )
        override fun newArray(size: Int): Array<ForgotPasswordResponse?> = arrayOfNulls(size)
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        // An Int? cannot go through writeInt directly, so a presence flag precedes it. A countDown
        // of 60 writes 1 then 60, while null writes only 0, and createFromParcel then returns null
        // without reading a second int.
        val countDown = this@ForgotPasswordResponse.countDown
        if (countDown != null) {
            this.writeInt(1)
            this.writeInt(countDown)
        } else {
            this.writeInt(0)
        }
        this.writeString(this@ForgotPasswordResponse.phoneNumber)
        this.writeString(this@ForgotPasswordResponse.userId)
        Unit
    }
}
