/*
 * Wraps a single user name as a Gson body under the key userName and as a one-string Parcel.
 */
package com.fpt.fpttv.data.model.request

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ForgotPasswordRequest(
    @SerializedName("userName") val userName: String
) : Parcelable  {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(userName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ForgotPasswordRequest> {
        override fun createFromParcel(parcel: Parcel): ForgotPasswordRequest {
            // The !! expects a non-null string in the parcel. writeToParcel always writes one,
            // because userName is non-null.
            return ForgotPasswordRequest(
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<ForgotPasswordRequest?> {
            return arrayOfNulls(size)
        }
    }
}
