/*
 * Wraps a single profile ID so it can be passed between Android components in a Parcel; the
 * secondary constructor reads back the one string that writeToParcel writes.
 */
package com.fpt.fpttv.data.model.entity

import android.os.Parcel
import android.os.Parcelable

data class FirstProfileEntity(val profileID: String) : Parcelable {
    /**
     * The non-null assertion throws if the parcel holds a null string at this position.
     */
    constructor(parcel: Parcel) : this(parcel.readString()!!)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(profileID)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FirstProfileEntity> {
        override fun createFromParcel(parcel: Parcel): FirstProfileEntity {
            return FirstProfileEntity(parcel)
        }

        override fun newArray(size: Int): Array<FirstProfileEntity?> {
            return arrayOfNulls(size)
        }
    }
}
