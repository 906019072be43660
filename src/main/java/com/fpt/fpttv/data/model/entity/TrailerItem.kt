/*
 * Holds five strings and a trailer flag, and round-trips them through a Parcel in declaration
 * order.
 */
package com.fpt.fpttv.data.model.entity

import android.os.Parcel
import android.os.Parcelable

data class TrailerItem(
    val id: String,
    val name: String,
    val type: String,
    val src: String,
    val vtt: String,
    val isTrailer: Boolean
) : Parcelable {
    constructor() : this("", "", "", "", "", false)

    /**
     * The flag comes from the int that writeToParcel writes: any nonzero value gives true, and 0
     * gives false.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt() != 0
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(id)
            writeString(name)
            writeString(type)
            writeString(src)
            writeString(vtt)
            // Stores the flag as 1 or 0, matching the int read in the Parcel constructor.
            writeInt(if (isTrailer) 1 else 0)
        }
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<TrailerItem> {
        override fun createFromParcel(parcel: Parcel) = TrailerItem(parcel)

        override fun newArray(size: Int): Array<TrailerItem?> = arrayOfNulls(size)
    }
}
