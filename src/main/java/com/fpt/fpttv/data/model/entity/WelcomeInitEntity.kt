/*
 * Passes a hidden flag, a title with its colour int, a subtitle, a logo, a type and an
 * extra-queries string through a Parcel. writeToParcel and CREATOR.createFromParcel must keep the
 * same seven-field order, because reads are positional. A mismatch would shift every later value
 * into the wrong property.
 */
package com.fpt.fpttv.data.model.entity

import android.os.Parcel
import android.os.Parcelable

data class WelcomeInitEntity(
    val isHidden: Boolean,
    val title: String,
    val titleColor: Int,
    val subtitle: String,
    val logo: String,
    val type: String,
    val extraQueries: String
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // isHidden goes out as 1 or 0. createFromParcel treats any non-zero int as true.
        parcel.writeInt(if (isHidden) 1 else 0)
        parcel.writeString(title)
        // The colour is kept as a plain int, not a string.
        parcel.writeInt(titleColor)
        parcel.writeString(subtitle)
        parcel.writeString(logo)
        parcel.writeString(type)
        parcel.writeString(extraQueries)
    }

    companion object CREATOR : Parcelable.Creator<WelcomeInitEntity> {
        override fun createFromParcel(parcel: Parcel): WelcomeInitEntity {
            // Values are read back in writeToParcel's order. Each !! throws NullPointerException
            // if a string slot holds null.
            return WelcomeInitEntity(
                parcel.readInt() != 0,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
            )
        }

        /**
         * The framework uses this to build arrays when a parcel holds several entities. The slots
         * stay null until they are filled.
         */
        override fun newArray(size: Int): Array<WelcomeInitEntity?> {
            return arrayOfNulls(size)
        }
    }
}
