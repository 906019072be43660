/*
 * Box entry whose mac_address and box_name map through Gson, with an isSelect flag, made
 * Parcelable by hand. writeToParcel emits the two strings then the flag, and the Parcel
 * constructor reads them back in that exact order, so both sides must change together.
 */
package com.fpt.fpttv.data.model.other

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class BoxInfo(
    @SerializedName("mac_address")
    var macAddress: String = "",
    @SerializedName("box_name")
    var boxName: String = "",

    var isSelect: Boolean = false,
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt() != 0,
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(macAddress)
        parcel.writeString(boxName)
        // The flag travels as 1 or 0; the reader treats any nonzero int as true.
        parcel.writeInt(if (isSelect) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BoxInfo> {
        override fun createFromParcel(parcel: Parcel): BoxInfo {
            return BoxInfo(parcel)
        }

        override fun newArray(size: Int): Array<BoxInfo?> {
            return arrayOfNulls(size)
        }
    }
}
