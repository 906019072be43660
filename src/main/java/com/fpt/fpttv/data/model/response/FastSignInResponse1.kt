/*
 * Carries the profile id, device id, and access and refresh tokens from a fast sign-in reply, and
 * parcels them as four nullable strings.
 */
package com.fpt.fpttv.data.model.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class FastSignInResponse1(
    @SerializedName("profileId") val profileId: String?,
    @SerializedName("deviceId") val deviceId: String?,
    @SerializedName("accessToken") val accessToken: String?,
    @SerializedName("refreshToken") val refreshToken: String?
): Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FastSignInResponse1> = Creator()
    }

    class Creator : Parcelable.Creator<FastSignInResponse1> {
        override fun createFromParcel(source: Parcel): FastSignInResponse1 = FastSignInResponse1(
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString()
        )

        override fun newArray(size: Int): Array<FastSignInResponse1?> = arrayOfNulls(size)
    }

    override fun describeContents() = 0

    /**
     * Writes the four strings in constructor order. createFromParcel passes four readString
     * results positionally into the constructor, so both lists must keep the same order or values
     * land in the wrong fields, for example with the tokens swapped.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        this.writeString(this@FastSignInResponse1.profileId)
        this.writeString(this@FastSignInResponse1.deviceId)
        this.writeString(this@FastSignInResponse1.accessToken)
        this.writeString(this@FastSignInResponse1.refreshToken)
        Unit
    }
}
