/*
 * Holds a profile id, an FCM token sent as token_fcm, and an isSwitch flag. The flag has no
 * SerializedName, so Gson uses its field name.
 */
package com.fpt.fpttv.data.model.request

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class SelectProfileRequest(
    @SerializedName("profileId")
    val profileId: String,
    @SerializedName("token_fcm")
    val fcmToken: String,
    val isSwitch: Boolean
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt() != 0
        ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(profileId)
            writeString(fcmToken)
            // The Parcel has no boolean slot used here, so the flag goes in as an int after the
            // two strings.
            writeInt(if (isSwitch) 1 else 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SelectProfileRequest> {
        override fun createFromParcel(parcel: Parcel) =
            SelectProfileRequest(parcel)

        override fun newArray(size: Int): Array<SelectProfileRequest?> {
            return arrayOfNulls(size)
        }
    }
}
