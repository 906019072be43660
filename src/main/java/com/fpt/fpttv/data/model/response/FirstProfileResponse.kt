/*
 * Carries a single nullable profile id, mapped from the profileId JSON key, and parcels it as one
 * string.
 */
package com.fpt.fpttv.data.model.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class FirstProfileResponse(
    @SerializedName("profileId") val profileID: String?
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FirstProfileResponse> = Creator()
    }

    class Creator : Parcelable.Creator<FirstProfileResponse> {
        override fun createFromParcel(source: Parcel): FirstProfileResponse = FirstProfileResponse(
            source.readString()
        )

        override fun newArray(size: Int): Array<FirstProfileResponse?> = arrayOfNulls(size)
    }

    override fun describeContents() = 0

    /**
     * Only one string is written, so createFromParcel's single readString must stay the only read;
     * a null profileID round-trips as null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        this.writeString(this@FirstProfileResponse.profileID)
        Unit
    }
}
