/*
 * Holds three request header values matched to their hyphenated JSON keys. It is Parcelable by
 * writing and reading three nullable strings in a fixed order.
 */
package com.fpt.fpttv.data.model.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class IpWanHeader(
    @SerializedName("x-real-ip")
    var realIp: String?,
    @SerializedName("x-forwarded-for")
    var forwardedFor: String?,
    @SerializedName("user-agent")
    var userAgent: String?
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    /**
     * The order here must match the Parcel constructor; because all three fields are strings,
     * reordering one side would swap values silently.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(realIp)
        parcel.writeString(forwardedFor)
        parcel.writeString(userAgent)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<IpWanHeader> {
        override fun createFromParcel(parcel: Parcel): IpWanHeader {
            return IpWanHeader(parcel)
        }

        override fun newArray(size: Int): Array<IpWanHeader?> {
            return arrayOfNulls(size)
        }
    }
}
