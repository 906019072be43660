/*
 * Contract string plus its list of BoxInfo entries, Gson-mapped and made Parcelable by hand. The
 * parcel holds the contract, an int count, then each box written by its own writeToParcel; the
 * Parcel constructor mirrors that order exactly.
 */
package com.fpt.fpttv.data.model.other

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ListBox(
    @SerializedName("contract")
    var contract: String = "",
    @SerializedName("boxs")
    var boxs: List<BoxInfo> = emptyList()
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        mutableListOf<BoxInfo>().apply {
            // The count written before the boxes drives the loop: for two boxes the parcel holds
            // contract, 2, box one, box two, so exactly two entries are read.
            val size = parcel.readInt()
            repeat(size) {
                add(BoxInfo.createFromParcel(parcel))
            }
        }
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(contract)
        parcel.writeInt(boxs.size)
        boxs.forEach { it.writeToParcel(parcel, 0) }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ListBox> {
        override fun createFromParcel(parcel: Parcel): ListBox {
            return ListBox(parcel)
        }

        override fun newArray(size: Int): Array<ListBox?> {
            return arrayOfNulls(size)
        }
    }
}
