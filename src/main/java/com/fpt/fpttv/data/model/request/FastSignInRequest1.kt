/*
 * Bundles sign-in data from an external provider for a Gson request body and for Parcel transfer.
 * The data covers the provider key and name, an optional phone number, email and name, device
 * info, an FCM token and an optional trial title.
 */
package com.fpt.fpttv.data.model.request

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class FastSignInRequest1(
    @SerializedName("providerKey") val providerId: String,
    @SerializedName("providerName") val providerName: String,
    @SerializedName("phoneNumber") val phoneNumber: String?,
    @SerializedName("email") val email: String?,
    @SerializedName("name") val name: String?,
    @SerializedName("deviceInfo") val deviceInfo: String,
    @SerializedName("token_fcm") var tokenFCM: String,
    val trialTitle: String?
) : Parcelable {

    /**
     * Writes all eight values in constructor order. A null phone number, email, name or trialTitle
     * is written as a null string, which readString returns as null again.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(providerId)
        parcel.writeString(providerName)
        parcel.writeString(phoneNumber)
        parcel.writeString(email)
        parcel.writeString(name)
        parcel.writeString(deviceInfo)
        parcel.writeString(tokenFCM)
        parcel.writeString(trialTitle)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FastSignInRequest1> {
        override fun createFromParcel(parcel: Parcel): FastSignInRequest1 {
            // Only providerId, providerName, deviceInfo and tokenFCM have non-null types, so only
            // their reads use !!. The other four reads accept null as written.
            return FastSignInRequest1(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<FastSignInRequest1?> {
            return arrayOfNulls(size)
        }
    }
}
