/*
 * Parcelable sport chapter whose five strings come from JSON through Gson, plus three mutable
 * flags that are not annotated. Each flag is parcelled as a 1/0 int after the strings, and the
 * constructor reads them back in the same order.
 */
package com.fpt.fpttv.data.model.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ChapterSportItem(
    @SerializedName("id") val id: String = "",
    @SerializedName("name") val name: String = "",
    @SerializedName("image") val image: String = "",
    @SerializedName("src") val src: String = "",
    @SerializedName("vtt") val vtt: String = "",
    var isWatching : Boolean = false,

    var isShowTitle: Boolean = true,
    var isViewMore: Boolean = false
): Parcelable {
    /**
     * orEmpty turns a null string into "", and each nonzero int becomes true.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString().orEmpty(),
        parcel.readString().orEmpty(),
        parcel.readString().orEmpty(),
        parcel.readString().orEmpty(),
        parcel.readString().orEmpty(),
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readInt() != 0
    )

    /**
     * The order here must match the constructor: the five strings, then isWatching, isShowTitle
     * and isViewMore.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(image)
        parcel.writeString(src)
        parcel.writeString(vtt)
        parcel.writeInt(if (isWatching) 1 else 0)
        parcel.writeInt(if (isShowTitle) 1 else 0)
        parcel.writeInt(if (isViewMore) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ChapterSportItem> {
        override fun createFromParcel(parcel: Parcel): ChapterSportItem {
            return ChapterSportItem(parcel)
        }

        override fun newArray(size: Int): Array<ChapterSportItem?> {
            return arrayOfNulls(size)
        }
    }
}
