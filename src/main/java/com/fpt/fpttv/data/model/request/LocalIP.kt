/*
 * Wraps one IP address string for Gson under the key ip and for Parcel transfer.
 */
package com.fpt.fpttv.data.model.request

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class LocalIP(@SerializedName("ip") val ip: String) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(ip)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LocalIP> {
        override fun createFromParcel(parcel: Parcel): LocalIP {
            return LocalIP(
                parcel.readString()!!
            )
        }

        /**
         * Parcel calls newArray to allocate a typed array of the requested size. Its elements
         * start as null until filled with instances built by createFromParcel.
         */
        override fun newArray(size: Int): Array<LocalIP?> {
            return arrayOfNulls(size)
        }
    }
}
