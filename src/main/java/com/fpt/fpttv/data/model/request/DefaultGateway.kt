/*
 * Holds an IP address with its ISP, city and country. Gson maps each value to a JSON key of the
 * same name, and the Parcel form stores them as four strings.
 */
package com.fpt.fpttv.data.model.request

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class DefaultGateway(
    @SerializedName("ip") val ip: String,
    @SerializedName("isp") val isp: String,
    @SerializedName("city") val city: String,
    @SerializedName("country") val country: String
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(ip)
        parcel.writeString(isp)
        parcel.writeString(city)
        parcel.writeString(country)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DefaultGateway> {
        /**
         * Reads the four strings back in write order: ip, isp, city, country. All four are
         * strings, so swapping any two reads here or in writeToParcel would silently mix up fields
         * instead of failing.
         */
        override fun createFromParcel(parcel: Parcel): DefaultGateway {
            return DefaultGateway(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<DefaultGateway?> {
            return arrayOfNulls(size)
        }
    }
}
