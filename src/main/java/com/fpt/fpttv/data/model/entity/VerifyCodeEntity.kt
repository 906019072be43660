/*
 * Passes contract, package, customer, mac and phone details between Android components as a
 * Parcelable. writeToParcel writes the six fields in declaration order, and
 * CREATOR.createFromParcel reads them back in that same order. Parcel values carry no names, so
 * any change to the fields must be made on both sides.
 */
package com.fpt.fpttv.data.model.entity

import android.os.Parcel
import android.os.Parcelable

data class VerifyCodeEntity(
    val contract: String,
    val packageId: String,
    val packageName: String,
    val customerId: Int,
    val mac: String,
    val phoneNumber: String
): Parcelable {
    /**
     * Zero flags no special contents, such as file descriptors, in the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(contract)
        parcel.writeString(packageId)
        parcel.writeString(packageName)
        // customerId is the only Int, so it is the only field read back with readInt.
        parcel.writeInt(customerId)
        parcel.writeString(mac)
        parcel.writeString(phoneNumber)
    }

    companion object CREATOR : Parcelable.Creator<VerifyCodeEntity> {
        /**
         * Every !! throws NullPointerException if a string slot holds null.
         */
        override fun createFromParcel(parcel: Parcel): VerifyCodeEntity {
            return VerifyCodeEntity(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
            )
        }

        /**
         * Slots start as null until the framework fills them.
         */
        override fun newArray(size: Int): Array<VerifyCodeEntity?> {
            return arrayOfNulls(size)
        }
    }
}
