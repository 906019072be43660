/*
 * Parcelable chapter model that carries a chapter's strings, flags, optional corner item, profile
 * list and optional credit list through an Android Parcel. writeToParcel and the Parcel
 * constructor must stay in the same field order, because a Parcel is read back positionally.
 * Nullable nested values are preceded by a 1/0 presence int, and lists by their size, so the
 * reader knows how many nested ChapterProfile or CreditItem records to build through their
 * CREATORs.
 */
package com.fpt.fpttv.data.model.entity

import android.os.Parcel
import android.os.Parcelable

data class ChapterItem(
    val id: String = "",
    val name: String = "",
    val num: String = "",
    val src: String = "",
    val vtt: String = "",
    val isD2G: Boolean = true,
    val image: String = "",
    val topRightItem: TopRightItem? = null,
    val profiles : List<ChapterProfile> = listOf(),
    val listCredit: List<CreditItem>? = null,
    var downloadStage: Int = -1,
    var isFocused: Boolean = false
) : Parcelable {

    /**
     * Reads fields in exactly the order writeToParcel writes them; a null string becomes "".
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readInt() != 0,
        parcel.readString() ?: "",
        if (parcel.readInt() == 0) null else TopRightItem.CREATOR.createFromParcel(parcel),
        arrayListOf<ChapterProfile>().apply {
            // The size int comes first, so two profiles read as 2 followed by two resolution/size
            // string pairs.
            repeat(times = parcel.readInt()) {
                add(element = ChapterProfile.CREATOR.createFromParcel(parcel))
            }
        },
        if (parcel.readInt() == 0) null
        else arrayListOf<CreditItem>().apply {
            // Only reached when the presence flag was nonzero, so a null list writes a single 0,
            // while an empty list writes 1 then 0 and reads back as an empty list rather than
            // null.
            repeat(times = parcel.readInt()) {
                add(element = CreditItem.CREATOR.createFromParcel(parcel))
            }
        },
        parcel.readInt(),
        parcel.readInt() != 0
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(num)
        parcel.writeString(src)
        parcel.writeString(vtt)
        parcel.writeInt(if (isD2G) 1 else 0)
        parcel.writeString(image)
        // The presence flag lets the constructor tell a null corner item apart from a written one.
        if (topRightItem != null) {
            parcel.writeInt(1)
            topRightItem.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }

        // A size of 0 writes no profile records, and the constructor then builds an empty list.
        parcel.writeInt(profiles.size)
        profiles.forEach {
            it.writeToParcel(parcel, 0)
        }

        // The flag is written before the size, matching the two reads the constructor does for
        // this list.
        if (listCredit != null){
            parcel.writeInt(1)
            parcel.writeInt(listCredit.size)
            listCredit.forEach {
                it.writeToParcel(parcel, 0)
            }
        }else {
            parcel.writeInt(0)
        }

        // Written last with isFocused, so the default of -1 comes back unchanged.
        parcel.writeInt(downloadStage)
        parcel.writeInt(if (isFocused) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Parcelable looks up the creator by the field name CREATOR, which the companion object
     * provides here.
     */
    companion object CREATOR : Parcelable.Creator<ChapterItem> {
        override fun createFromParcel(parcel: Parcel): ChapterItem {
            return ChapterItem(parcel)
        }

        override fun newArray(size: Int): Array<ChapterItem?> {
            return arrayOfNulls(size)
        }
    }
}
