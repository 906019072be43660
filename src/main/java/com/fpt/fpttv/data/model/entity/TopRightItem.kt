/*
 * Describes a top-right item by style, title, image and two color strings. Gson maps the JSON keys
 * through SerializedName. Parcelable support writes the five strings in declaration order and
 * reads them back in the same order.
 */
package com.fpt.fpttv.data.model.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class TopRightItem(
        @SerializedName("style")
        val style: String,
        @SerializedName("title")
        val title: String,
        @SerializedName("image")
        val image: String,
        @SerializedName("color_text")
        val color_text: String,
        @SerializedName("color_background")
        val color_background: String
) : Parcelable {
    /**
     * Unlike the other fields, the two colors default to fixed hex strings instead of empty ones.
     */
    constructor() : this("", "", "", "#000000", "#ffffff")

    /**
     * Field order must match writeToParcel; a null string read here throws through !!.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(style)
            writeString(title)
            writeString(image)
            writeString(color_text)
            writeString(color_background)
        }
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<TopRightItem> {
        override fun createFromParcel(parcel: Parcel) = TopRightItem(parcel)
        override fun newArray(size: Int): Array<TopRightItem?> = arrayOfNulls(size)
    }
}
