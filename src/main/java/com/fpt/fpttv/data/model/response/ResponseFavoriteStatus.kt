/*
 * Wraps one favorite flag string from JSON and parcels it as a single string.
 */
package com.fpt.fpttv.data.model.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ResponseFavoriteStatus(
    @SerializedName("is_favorite")
    val isFavorite: String
) : Parcelable {
    /**
     * Yields an instance whose flag is an empty string.
     */
    constructor() : this("") {
    }

    /**
     * The !! makes a null string slot throw. writeToParcel cannot produce one because isFavorite
     * is non-null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(isFavorite)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ResponseFavoriteStatus> {
        override fun createFromParcel(parcel: Parcel): ResponseFavoriteStatus {
            return ResponseFavoriteStatus(parcel)
        }

        override fun newArray(size: Int): Array<ResponseFavoriteStatus?> {
            return arrayOfNulls(size)
        }
    }
}
