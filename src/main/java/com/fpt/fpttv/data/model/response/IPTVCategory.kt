/*
 * Holds one IPTV category, read by Gson from the JSON keys id, category, type and link, and lets
 * it be passed in an Android Parcel. writeToParcel and CREATOR.createFromParcel must use the same
 * field order: id, category, the selection flag as an int, type, then customLink.
 */
package com.fpt.fpttv.data.model.response

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class IPTVCategory(
    @SerializedName("id") var id: String? = "",
    @SerializedName("category") var category: String? = "",
    var isSelected: Boolean = false,
    @SerializedName("type") var type: String = "",
    @SerializedName("link") var customLink: String = ""
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(category)
        // The Boolean is stored as an int: 1 for true and 0 for false. The reader treats any
        // nonzero value as true.
        parcel.writeInt(if (isSelected) 1 else 0)
        parcel.writeString(type)
        parcel.writeString(customLink)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Android looks up
     * when it rebuilds a Parcelable.
     */
    companion object CREATOR : Parcelable.Creator<IPTVCategory> {
        override fun createFromParcel(parcel: Parcel): IPTVCategory {
            return IPTVCategory(
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<IPTVCategory?> {
            return arrayOfNulls(size)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is IPTVCategory) return false

        if (id != other.id ||
            category != other.category ||
            isSelected != other.isSelected ||
            type != other.type ||
            customLink != other.customLink
        ) return false

        return true
    }

}
