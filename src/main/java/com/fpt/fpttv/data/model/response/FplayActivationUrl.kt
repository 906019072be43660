/*
 * Wraps one nullable url string with no SerializedName, so Gson would match the JSON key url by
 * property name.
 */
package com.fpt.fpttv.data.model.response

import android.os.Parcel
import android.os.Parcelable

data class FplayActivationUrl (
    val url: String?
) : Parcelable {
    companion object {
        @JvmField val CREATOR: Parcelable.Creator<FplayActivationUrl> = Creator()
    }

    class Creator : Parcelable.Creator<FplayActivationUrl> {
        override fun createFromParcel(parcel: Parcel) = FplayActivationUrl(parcel.readString())
        override fun newArray(size: Int): Array<FplayActivationUrl?> = arrayOfNulls(size)
    }

    override fun describeContents(): Int = 0

    /**
     * This single writeString pairs with the single readString in Creator.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.url)
    }

}
