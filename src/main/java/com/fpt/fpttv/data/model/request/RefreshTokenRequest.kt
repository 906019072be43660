/*
 * Wraps one refresh token for Gson under the key refreshToken and parcels it as a single string.
 * CREATOR rebuilds it through the Parcel constructor.
 */
package com.fpt.fpttv.data.model.request

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class RefreshTokenRequest(
    @SerializedName("refreshToken")
    val refreshToken: String
) : Parcelable {
    constructor(parcel: Parcel) : this(
        with(parcel) {
            // The field is non-null, so !! throws here if the parcel holds a null string.
            readString()!!
        })

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(refreshToken)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RefreshTokenRequest> {
        override fun createFromParcel(parcel: Parcel) =
            RefreshTokenRequest(parcel)

        override fun newArray(size: Int): Array<RefreshTokenRequest?> {
            return arrayOfNulls(size)
        }
    }
}
