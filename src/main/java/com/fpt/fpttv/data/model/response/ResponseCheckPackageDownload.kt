/*
 * Pairs a chapter item with a package-check result and parcels both, handing each child's bytes to
 * that child's own writeToParcel and CREATOR. The constructor must consume the same
 * marker-then-child sequence that writeToParcel emits, with data first and response second.
 */
package com.fpt.fpttv.data.model.response

import android.os.Parcel
import android.os.Parcelable
import com.fpt.fpttv.data.model.entity.ChapterItem
import com.google.gson.annotations.SerializedName

data class ResponseCheckPackageDownload(
    @SerializedName("data") val data: ChapterItem?,
    @SerializedName("response") val response: ResponseCheckPackage?
) : Parcelable {
    /**
     * Each readInt consumes one marker. For example, data null and response present reads as 0,
     * then 1 followed by the ResponseCheckPackage code and message strings.
     */
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() != 0) ChapterItem.CREATOR.createFromParcel(parcel) else null,
        if (parcel.readInt() != 0) ResponseCheckPackage.CREATOR.createFromParcel(parcel) else null
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Each nullable child is preceded by a 1/0 presence marker
        if (data != null) {
            parcel.writeInt(1)
            data.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        if (response != null) {
            parcel.writeInt(1)
            response.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ResponseCheckPackageDownload> {
        override fun createFromParcel(parcel: Parcel): ResponseCheckPackageDownload? {
            return ResponseCheckPackageDownload(parcel)
        }

        override fun newArray(size: Int): Array<ResponseCheckPackageDownload?> {
            return arrayOfNulls(size)
        }
    }
}
