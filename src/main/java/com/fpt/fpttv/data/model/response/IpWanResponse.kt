/*
 * Groups ISP, country, region, timezone and city strings with two links and a nested header
 * object. Parcelling writes the optional header first behind an int flag, then seven nullable
 * strings. The Parcel constructor reads them back in that exact order.
 */
package com.fpt.fpttv.data.model.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class IpWanResponse(
    @SerializedName("headers")
    val header: IpWanHeader?,
    @SerializedName("isp")
    val isp: String?,
    @SerializedName("country")
    val country: String?,
    @SerializedName("region")
    val region: String?,
    @SerializedName("timezone")
    val timeZone: String?,
    @SerializedName("city")
    val city: String?,
    @SerializedName("link_image")
    val imgLink: String?,
    @SerializedName("link_file_download")
    val fileLink: String?
) : Parcelable {
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() != 0) IpWanHeader.CREATOR.createFromParcel(parcel) else null,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Writes a 1 followed by the header's three strings, or just a 0 when it is absent; for
        // example, a null header takes one int, and the next value read is isp.
        if (header != null) {
            parcel.writeInt(1)
            header.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        // The strings follow the flag in constructor order, so any field added must be written and
        // read at the same position.
        parcel.writeString(isp)
        parcel.writeString(country)
        parcel.writeString(region)
        parcel.writeString(timeZone)
        parcel.writeString(city)
        parcel.writeString(imgLink)
        parcel.writeString(fileLink)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<IpWanResponse> {
        override fun createFromParcel(parcel: Parcel): IpWanResponse {
            return IpWanResponse(parcel)
        }

        override fun newArray(size: Int): Array<IpWanResponse?> {
            return arrayOfNulls(size)
        }
    }
}
