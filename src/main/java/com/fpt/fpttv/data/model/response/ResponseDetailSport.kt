/*
 * Carries a sport detail reply mapped by Gson: metadata strings, chapter, category and logo lists,
 * and an optional placeholder. It is sent between Android components as a Parcel. writeToParcel
 * emits fields in declaration order and the parcel constructor reads them back in exactly that
 * order, so adding, removing or reordering a field means changing both together. Nested items are
 * written by their own writeToParcel and read through their CREATOR. Lists carry a leading count,
 * and nullable parts carry a 1/0 marker.
 */
package com.fpt.fpttv.data.model.response

import android.os.Parcel
import android.os.Parcelable
import com.fpt.fpttv.data.model.entity.ChapterSportItem
import com.fpt.fpttv.data.model.entity.PlaceHolder
import com.fpt.fpttv.data.model.entity.SummaryItem
import com.google.gson.annotations.SerializedName

data class ResponseDetailSport(
    @SerializedName("id") val id: String?,
    @SerializedName("title") val title: String?,
    @SerializedName("image") val image: String?,
    @SerializedName("category") val category: String?,
    @SerializedName("total_chapter") val totalChapter: String?,
    @SerializedName("last_chapter") val lastChapter: String?,
    @SerializedName("timebookmark") val timeBookmark: String?,
    @SerializedName("src_last_chapter") val srcLastChapter: String?,
    @SerializedName("vtt_last_chapter") val vttLastChapter: String?,
    @SerializedName("chapters") val chapters: List<ChapterSportItem>,
    @SerializedName("status") val status: String?,
    @SerializedName("lead") val lead: String?,
    @SerializedName("audios") val audios: List<String>,
    @SerializedName("categorys") val categorys: List<SummaryItem>,
    @SerializedName("placeholder") val placeholder: PlaceHolder?,
    @SerializedName("record_valid") val recordValid: String?,
    @SerializedName("package") val packageId: String?,
    @SerializedName("show_logo_fpt") val showLogo: String?,
    @SerializedName("logos") val listLogo: List<LogoItemResponse>?
) : Parcelable {
    /**
     * Reads nine strings first, matching the nine writeString calls that open writeToParcel. Any
     * shift here misaligns every later read.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        arrayListOf<ChapterSportItem>().apply {
            // The count written by writeToParcel decides how many chapter items are rebuilt, and a
            // count of 0 gives an empty list.
            repeat(parcel.readInt()) {
                add(ChapterSportItem.CREATOR.createFromParcel(parcel))
            }
        },
        parcel.readString(),
        parcel.readString(),
        arrayListOf<String>().apply {
            // readStringList fills this empty list with the strings that writeStringList wrote for
            // audios.
            parcel.readStringList(this)
        },
        arrayListOf<SummaryItem>().apply {
            repeat(parcel.readInt()) {
                add(SummaryItem.CREATOR.createFromParcel(parcel))
            }
        },
        if (parcel.readInt() != 0) PlaceHolder.CREATOR.createFromParcel(parcel) else null,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() != 0){
            arrayListOf<LogoItemResponse>().apply {
                repeat(parcel.readInt()) {
                    add(LogoItemResponse.CREATOR.createFromParcel(parcel))
                }
            }
        } else null
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
        parcel.writeString(image)
        parcel.writeString(category)
        parcel.writeString(totalChapter)
        parcel.writeString(lastChapter)
        parcel.writeString(timeBookmark)
        parcel.writeString(srcLastChapter)
        parcel.writeString(vttLastChapter)
        // chapters has no presence marker, only its size, so the list must be non-null here, which
        // its type enforces.
        parcel.writeInt(chapters.size)
        for (item in chapters){
            item.writeToParcel(parcel, 0)
        }
        parcel.writeString(status)
        parcel.writeString(lead)
        parcel.writeStringList(audios)
        parcel.writeInt(categorys.size)
        for(item in categorys){
            item.writeToParcel(parcel, 0)
        }
        if (placeholder != null) {
            parcel.writeInt(1)
            placeholder.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(recordValid)
        parcel.writeString(packageId)
        parcel.writeString(showLogo)
        // The marker comes before the size to match the constructor's nested readInt calls.
        if (listLogo != null){
            parcel.writeInt(1)
            parcel.writeInt(listLogo.size)
            for (item in listLogo){
                item.writeToParcel(parcel,0)
            }
        } else { parcel.writeInt(0) }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ResponseDetailSport> {
        override fun createFromParcel(parcel: Parcel): ResponseDetailSport? {
            return ResponseDetailSport(parcel)
        }

        override fun newArray(size: Int): Array<ResponseDetailSport?> {
            return arrayOfNulls(size)
        }
    }

}
