/*
 * Code-and-message pair mapped by Gson, parcelled by writing code then message and reading them
 * back in that same order.
 */
package com.fpt.fpttv.data.model.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ResponseCheckPackage(
    @SerializedName("code")
    val code: String,
    @SerializedName("message")
    val message: String
) : Parcelable {
    /**
     * Builds an instance whose code and message are both empty strings.
     */
    constructor() : this("", "") {
    }

    /**
     * Both reads use !!, so a null string slot throws. writeToParcel never writes one, because
     * both fields are non-null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(code)
        parcel.writeString(message)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ResponseCheckPackage> {
        override fun createFromParcel(parcel: Parcel): ResponseCheckPackage {
            return ResponseCheckPackage(parcel)
        }

        override fun newArray(size: Int): Array<ResponseCheckPackage?> {
            return arrayOfNulls(size)
        }
    }
}
