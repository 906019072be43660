/*
 * Resolution and size pair whose JSON keys are mapped by Gson and which is parcelled as two
 * strings, resolution first. The Parcel constructor reads in that same order and turns null into
 * "".
 */
package com.fpt.fpttv.data.model.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ChapterProfile(
    @SerializedName("resolution") val resolution : String = "",
    @SerializedName("size") val size : String = ""
): Parcelable{
    constructor(parcel: Parcel) : this(
        resolution = parcel.readString() ?: "",
        size = parcel.readString() ?: ""
    )

    /**
     * ChapterItem writes each profile inline with this method, so adding a field here shifts every
     * value it reads after the profile list.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(resolution)
        parcel.writeString(size)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ChapterProfile> {
        override fun createFromParcel(parcel: Parcel): ChapterProfile {
            return ChapterProfile(parcel)
        }

        override fun newArray(size: Int): Array<ChapterProfile?> {
            return arrayOfNulls(size)
        }
    }
}
