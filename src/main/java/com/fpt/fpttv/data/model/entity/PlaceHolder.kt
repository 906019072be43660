/*
 * Gson model for an image string and a background colour string, also Parcelable. Both default to
 * empty, so parcelling never writes a null string. The constructor that takes a Parcel reads the
 * two strings back in the order writeToParcel writes them.
 */
package com.fpt.fpttv.data.model.entity

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class PlaceHolder(
    @SerializedName("image") val image: String = "",
    @SerializedName("color_background") val colorBackground: String = "",
) : Parcelable {
    /**
     * Reads image first, then colorBackground, matching the write order; swapping either side
     * swaps the two values.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(image)
        parcel.writeString(colorBackground)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The named companion provides the static CREATOR field that Parcelable lookup needs.
     */
    companion object CREATOR : Parcelable.Creator<PlaceHolder> {
        override fun createFromParcel(parcel: Parcel): PlaceHolder {
            return PlaceHolder(parcel)
        }

        override fun newArray(size: Int): Array<PlaceHolder?> {
            return arrayOfNulls(size)
        }
    }
}
