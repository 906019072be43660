/*
 * Describes one favorite entry that Gson fills from JSON, that SelectAdapter can show as a
 * selectable item, and that Parcelable lets travel between Android components. writeToParcel and
 * CREATOR.createFromParcel must handle the eight strings in exactly the same order: id, title,
 * image, category, menu_id, model_id, end_time, is_full_chapter.
 */
package com.fpt.fpttv.data.model.profile

import android.os.Parcel
import android.os.Parcelable
import com.fpt.fpttv.classes.adapter.SelectAdapter
import com.fpt.fpttv.ui.notification.model.HasAvailableID
import com.google.gson.annotations.SerializedName

class FavoriteItem(
    @SerializedName("id")
    var id: String = "",
    @SerializedName("title")
    var title: String = "",
    @SerializedName("image")
    var image: String = "",
    @SerializedName("category")
    var category: String = "",
    @SerializedName("menu_id")
    var menu_id: String = "",
    @SerializedName("model_id")
    var model_id: String = "",
    @SerializedName("end_time")
    var end_time: String = "",
    @SerializedName("is_full_chapter")
    var is_full_chapter: String = ""
) : SelectAdapter.SelectItem(), Parcelable, HasAvailableID {
    /**
     * The JSON id also serves as the item id for HasAvailableID.
     */
    override fun getItemId(): String {
        return id
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // This write order is the parcel format, so a new field must be added at the same position
        // in createFromParcel.
        parcel.writeString(id)
        parcel.writeString(title)
        parcel.writeString(image)
        parcel.writeString(category)
        parcel.writeString(menu_id)
        parcel.writeString(model_id)
        parcel.writeString(end_time)
        parcel.writeString(is_full_chapter)
    }

    companion object CREATOR : Parcelable.Creator<FavoriteItem> {
        override fun createFromParcel(parcel: Parcel): FavoriteItem {
            // Every readString result is asserted non-null, so a parcel with a null string at any
            // position throws NullPointerException.
            return FavoriteItem(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        /**
         * Returns size null slots for the framework to fill.
         */
        override fun newArray(size: Int): Array<FavoriteItem?> {
            return arrayOfNulls(size)
        }
    }
}
