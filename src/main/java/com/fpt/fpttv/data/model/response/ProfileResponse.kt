/*
 * Holds one profile's id, name, image and root flag from JSON, and is parcelled in field order.
 * The nullable Boolean isRoot is stored as two ints so that null survives a round trip.
 */
package com.fpt.fpttv.data.model.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ProfileResponse(
    @SerializedName("id")
    val id: String?,
    @SerializedName("name")
    val name: String?,
    @SerializedName("image")
    val image: String?,
    @SerializedName("is_root")
    val isRoot: Boolean?
)
    : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(image)
        // Presence flag first, then the value only when present
        if (isRoot != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (isRoot) 1 else 0)
        } else parcel.writeInt(0)
    }

    companion object CREATOR : Parcelable.Creator<ProfileResponse> {
        override fun createFromParcel(parcel: Parcel): ProfileResponse {
            // The three strings are read first, then the flag; when the flag is nonzero, a second
            // int of 0 gives false and any other value gives true.
            return ProfileResponse(
                id = parcel.readString(),
                name = parcel.readString(),
                image = parcel.readString(),
                isRoot = if (parcel.readInt() != 0) parcel.readInt() != 0 else null
            )
        }

        override fun newArray(size: Int): Array<ProfileResponse?> {
            return arrayOfNulls(size)
        }
    }
}
