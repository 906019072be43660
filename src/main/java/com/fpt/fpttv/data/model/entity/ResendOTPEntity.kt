/*
 * Parcelable pair of an int countDown and a phone number string. writeToParcel and the constructor
 * that takes a Parcel must keep the same order, int first, string second.
 */
package com.fpt.fpttv.data.model.entity

import android.os.Parcel
import android.os.Parcelable

data class ResendOTPEntity(
    val countDown: Int,
    val phoneNumber: String
) : Parcelable {
    /**
     * Reads the int first, then the string; !! throws if the string slot held null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString()!!
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(countDown)
        parcel.writeString(phoneNumber)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The named companion provides the static CREATOR field that Parcelable lookup needs.
     */
    companion object CREATOR : Parcelable.Creator<ResendOTPEntity> {
        override fun createFromParcel(parcel: Parcel): ResendOTPEntity {
            return ResendOTPEntity(parcel)
        }

        override fun newArray(size: Int): Array<ResendOTPEntity?> {
            return arrayOfNulls(size)
        }
    }
}
