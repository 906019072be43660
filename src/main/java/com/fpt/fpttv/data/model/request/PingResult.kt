/*
 * Pairs an ip with its result for Gson and Android parceling; both values go into the Parcel as
 * two strings.
 */
package com.fpt.fpttv.data.model.request

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class PingResult(
    @SerializedName("ip")
    val ip: String,
    @SerializedName("result")
    val result: String
) : Parcelable {
    constructor() : this("", "")


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(ip)
        parcel.writeString(result)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<PingResult> {
        override fun createFromParcel(parcel: Parcel): PingResult {
            // Reads ip and then result, in the order writeToParcel writes them, and !! throws if
            // either slot holds null.
            return PingResult(parcel.readString()!!, parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<PingResult?> {
            return arrayOfNulls(size)
        }
    }
}
