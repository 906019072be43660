/*
 * Carries opening-ad data from JSON: an image link, a status, and two timing values kept as
 * strings, read from "minimum_display" and "ads_countdown". As a Parcelable it writes the four
 * nullable strings in declaration order, and CREATOR reads them back in that same order.
 */
package com.fpt.fpttv.data.model.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class OpenAdsResponse(
    @SerializedName("link_image")
    val img: String?,
    @SerializedName("status")
    val status: String?,
    @SerializedName("minimum_display")
    val watchTime: String?,
    @SerializedName("ads_countdown")
    val optionalTime: String?
): Parcelable {
    override fun describeContents(): Int = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(img)
        dest.writeString(status)
        dest.writeString(watchTime)
        dest.writeString(optionalTime)
    }

    companion object CREATOR : Parcelable.Creator<OpenAdsResponse> {
        override fun createFromParcel(parcel: Parcel): OpenAdsResponse {
            // The read order must match writeToParcel exactly, because a Parcel stores no field
            // names; swapping two reads would silently swap the two values.
            return OpenAdsResponse(
                img = parcel.readString(),
                status = parcel.readString(),
                watchTime = parcel.readString(),
                optionalTime = parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<OpenAdsResponse?> {
            return arrayOfNulls(size)
        }
    }
}
