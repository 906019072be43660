/*
 * Holds two DNS server strings, mapped to the JSON keys dns1 and dns2 and parcelled in that order.
 */
package com.fpt.fpttv.data.model.request

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class LocalDNS(
    @SerializedName("dns1")  val dns1: String,
    @SerializedName("dns2") val dns2: String
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(dns1)
        parcel.writeString(dns2)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LocalDNS> {
        override fun createFromParcel(parcel: Parcel): LocalDNS {
            // dns1 is read before dns2, as they were written. Both types are non-null, so each
            // read uses !!.
            return LocalDNS(
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<LocalDNS?> {
            return arrayOfNulls(size)
        }
    }
}
