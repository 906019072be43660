/*
 * Carries the name for a first profile together with an FCM token. Gson writes them under
 * profileName and token_fcm, and the Parcel form stores them as two strings.
 */
package com.fpt.fpttv.data.model.request

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class FirstProfileRequest(
    @SerializedName("profileName") var profileName: String,
    @SerializedName("token_fcm") val fcmToken: String
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(profileName)
        parcel.writeString(fcmToken)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FirstProfileRequest> {
        /**
         * Reads profileName first and then fcmToken, matching writeToParcel. profileName is a var,
         * so writeToParcel stores whatever name it holds at that moment.
         */
        override fun createFromParcel(parcel: Parcel): FirstProfileRequest {
            return FirstProfileRequest(
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<FirstProfileRequest?> {
            return arrayOfNulls(size)
        }
    }
}
