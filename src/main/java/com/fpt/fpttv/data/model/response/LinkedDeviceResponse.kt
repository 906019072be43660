/*
 * Represents one linked device by its deviceId and name JSON keys. It is Parcelable as two
 * nullable strings.
 */
package com.fpt.fpttv.data.model.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class LinkedDeviceResponse(
    @SerializedName("deviceId")
    val deviceId: String?,
    @SerializedName("name")
    val name: String?
) : Parcelable {
    /**
     * Reads deviceId and then name, mirroring writeToParcel; a string written as null reads back
     * as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(deviceId)
        parcel.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LinkedDeviceResponse> {
        override fun createFromParcel(parcel: Parcel): LinkedDeviceResponse {
            return LinkedDeviceResponse(parcel)
        }

        override fun newArray(size: Int): Array<LinkedDeviceResponse?> {
            return arrayOfNulls(size)
        }
    }
}
