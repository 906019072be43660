/*
 * Models one preview entry tied to a menu, with its media source, subtitle track, image and timing
 * fields. All of them are nullable strings, even those holding flags or counts. It parcels as
 * fifteen strings written and read in declaration order, with no length or presence markers, so
 * the two sequences must stay aligned.
 */
package com.fpt.fpttv.data.model.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ItemPreview2(
    @SerializedName("menu_id")
    val menuId: String?,
    @SerializedName("id")
    val id: String?,
    @SerializedName("title")
    val title: String?,
    @SerializedName("src")
    val src: String?,
    @SerializedName("vtt")
    val vtt: String?,
    @SerializedName("image")
    val image: String?,
    @SerializedName("category")
    val category: String?,
    @SerializedName("model_id")
    val model_id: String?,
    @SerializedName("is_live")
    val is_live: String?,
    @SerializedName("time_count_down")
    val time_count_down: String?,
    @SerializedName("running_time")
    val running_time: String?,
    @SerializedName("bookmark")
    val book_mark: String?,
    @SerializedName("chapter_name")
    val chapter_name: String?,
    @SerializedName("is_series")
    val is_series: String?,
    @SerializedName("epoch_time_count_down")
    val epoch_time_count_down: String?
) : Parcelable {
    /**
     * Fields are read by position: the first string becomes menuId and the fifteenth becomes
     * epoch_time_count_down. Adding a field means inserting a read here and a write below at the
     * same index.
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
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(menuId)
        parcel.writeString(id)
        parcel.writeString(title)
        parcel.writeString(src)
        parcel.writeString(vtt)
        parcel.writeString(image)
        parcel.writeString(category)
        parcel.writeString(model_id)
        parcel.writeString(is_live)
        parcel.writeString(time_count_down)
        parcel.writeString(running_time)
        parcel.writeString(book_mark)
        parcel.writeString(chapter_name)
        parcel.writeString(is_series)
        // This is the last value written, so anything appended must go after it and be read last
        // in the constructor.
        parcel.writeString(epoch_time_count_down)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ItemPreview2> {
        override fun createFromParcel(parcel: Parcel): ItemPreview2 {
            return ItemPreview2(parcel)
        }

        override fun newArray(size: Int): Array<ItemPreview2?> {
            return arrayOfNulls(size)
        }
    }
}
