/*
 * A Gson model of one chapter that also writes itself to a Parcel by hand. writeToParcel writes
 * the fields in declaration order: the optional TopRightItem behind a 1/0 flag, profiles behind a
 * count, and credits behind a count or -1 for null. The Parcel constructor reads them back in that
 * same order and turns null strings into "", except for isD2G. Android rebuilds chapters through
 * CREATOR, so the writer and the reader must always change together.
 */
package com.fpt.fpttv.data.model.response

import android.os.Parcel
import android.os.Parcelable
import com.fpt.fpttv.data.model.entity.ChapterProfile
import com.fpt.fpttv.data.model.entity.TopRightItem
import com.google.gson.annotations.SerializedName

/**
 * One chapter of a VOD as the detail reply sends it; toChapterItem maps it for the screens.
 * is_d2g is "1" when the chapter may be downloaded. Credit times are "h:mm:ss" strings and the
 * credit type is "1" intro, "2" credit, "3" after-credit.
 */
data class Chapter(
    @SerializedName("id") val id: String = "",
    @SerializedName("name") val name: String = "",
    @SerializedName("num") val num: String = "",
    @SerializedName("src") val src: String = "",
    @SerializedName("vtt") val vtt: String = "",
    @SerializedName("is_d2g") val isD2G: String? = null,
    @SerializedName("image") val image: String = "",
    @SerializedName("top_right") val topRightItem: TopRightItem? = null,
    @SerializedName("profiles") val profiles: List<ChapterProfile> = listOf(),
    @SerializedName("credits") val credits: List<Credit>? = null
) : Parcelable {

    /**
     * Credit is not Parcelable; writeToParcel writes its three strings inline and the constructor
     * reads them back in the same order.
     */
    data class Credit(
        @SerializedName("type") val type: String = "",
        @SerializedName("begin_time") val beginTime: String = "",
        @SerializedName("end_time") val endTime: String = ""
    )

    /**
     * Read order mirrors writeToParcel; a list is its size followed by the items, -1 for null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString(),
        parcel.readString() ?: "",
        if (parcel.readInt() == 0) null else TopRightItem.CREATOR.createFromParcel(parcel),
        List(parcel.readInt()) { ChapterProfile.CREATOR.createFromParcel(parcel) },
        parcel.readInt().let { size ->
            if (size < 0) null
            else List(size) { Credit(parcel.readString() ?: "", parcel.readString() ?: "", parcel.readString() ?: "") }
        }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(num)
        parcel.writeString(src)
        parcel.writeString(vtt)
        parcel.writeString(isD2G)
        parcel.writeString(image)
        // The flag tells the reader whether a TopRightItem follows; a 0 is read back as null.
        if (topRightItem == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            topRightItem.writeToParcel(parcel, flags)
        }
        // profiles is never null, so a plain count is enough. An empty list writes 0 and reads
        // back as an empty list.
        parcel.writeInt(profiles.size)
        profiles.forEach { it.writeToParcel(parcel, flags) }
        // Writing -1 instead of 0 keeps null apart from empty: null comes back as null and an
        // empty list as empty. Two credits are written as 2 followed by six strings.
        if (credits == null) {
            parcel.writeInt(-1)
        } else {
            parcel.writeInt(credits.size)
            credits.forEach {
                parcel.writeString(it.type)
                parcel.writeString(it.beginTime)
                parcel.writeString(it.endTime)
            }
        }
    }

    /**
     * Nothing special such as a file descriptor is written, so this is 0.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Chapter> {
        override fun createFromParcel(parcel: Parcel): Chapter {
            return Chapter(parcel)
        }

        /**
         * Android fills the null slots when it reads an array of chapters.
         */
        override fun newArray(size: Int): Array<Chapter?> {
            return arrayOfNulls(size)
        }
    }
}
