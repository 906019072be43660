/*
 * Carries an integer type and five strings as a Parcelable, so one value can be passed between
 * Android components in an Intent or Bundle. The whole value is written field by field and read
 * back in the same order. Every string defaults to empty, so a value built with only type still
 * writes five non-null strings.
 */
package com.fpt.fpttv.data.model.entity

import android.os.Parcel
import android.os.Parcelable

data class OTPEntity(
    var type: Int,
    val resetCode: String = "",
    val deviceId: String = "",
    val profileId: String = "",
    val accessToken: String = "",
    val refreshToken: String = "",
) : Parcelable {
    /**
     * Reads in the exact order writeToParcel writes: the int, then the five strings. Reordering
     * either side shifts every field, and !! throws if a slot holds null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(), parcel.readString()!!, parcel.readString()!!,
        parcel.readString()!!, parcel.readString()!!,
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(type)
        parcel.writeString(resetCode)
        parcel.writeString(deviceId)
        parcel.writeString(profileId)
        parcel.writeString(accessToken)
        parcel.writeString(refreshToken)
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds this creator through the static CREATOR field that the named companion
     * produces.
     */
    companion object CREATOR : Parcelable.Creator<OTPEntity> {
        override fun createFromParcel(parcel: Parcel): OTPEntity {
            return OTPEntity(parcel)
        }

        override fun newArray(size: Int): Array<OTPEntity?> {
            return arrayOfNulls(size)
        }
    }
}
