package com.fpt.fpttv.data.model.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Written by hand like ActorItem, because the VOD and sport readers call SummaryItem.CREATOR,
 * which a generated Parcelable does not expose to Kotlin.
 */
data class SummaryItem(
    @SerializedName("id") val id: String,
    @SerializedName("name") val name: String
) : Parcelable {
    /**
     * Gson creates instances through this no-arg constructor, then sets both vals by reflection.
     */
    constructor() : this("", "")

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SummaryItem> {
        override fun createFromParcel(parcel: Parcel): SummaryItem {
            return SummaryItem(parcel.readString() ?: "", parcel.readString() ?: "")
        }

        override fun newArray(size: Int): Array<SummaryItem?> {
            return arrayOfNulls(size)
        }
    }
}
