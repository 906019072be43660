/*
 * Wraps the list of categories found under the JSON key items and makes it parcelable. Each
 * category is written inline by its own writeToParcel, not as a tagged Parcelable. So the Parcel
 * constructor must read the categories back with IPTVCategory.CREATOR, in the same count and
 * order.
 */
package com.fpt.fpttv.data.model.response

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class IPTVCategoryResponse(
    @SerializedName("items")
    val items: List<IPTVCategory>? = listOf()
) : Parcelable {
    // List layout: presence flag, then size, then each item
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() != 0) {
            val size = parcel.readInt()
            ArrayList<IPTVCategory>(size).apply {
                repeat(size) { add(IPTVCategory.CREATOR.createFromParcel(parcel)) }
            }
        } else null
    ) {
    }

    /**
     * A null list writes only 0 and comes back as null. An empty list writes 1 then 0 and comes
     * back as an empty ArrayList. Two items write 1, 2, then the two category records.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val items = items
        if (items != null) {
            parcel.writeInt(1)
            parcel.writeInt(items.size)
            for (category in items) {
                category.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<IPTVCategoryResponse> {
        override fun createFromParcel(parcel: Parcel): IPTVCategoryResponse {
            return IPTVCategoryResponse(parcel)
        }

        override fun newArray(size: Int): Array<IPTVCategoryResponse?> {
            return arrayOfNulls(size)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is IPTVCategoryResponse) return false

        if (items != other.items) return false

        return true
    }

}
