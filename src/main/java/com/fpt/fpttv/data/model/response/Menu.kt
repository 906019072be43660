/*
 * Describes one menu entry parsed by Gson, carrying nullable string flags plus a non-null editMode
 * and order, and passes it between Android components as a Parcelable. The parcel holds nine
 * strings followed by two ints, and createFromParcel reads them back positionally in that same
 * order. Adding, removing or reordering a field therefore means changing writeToParcel,
 * createFromParcel and the constructor together.
 */
package com.fpt.fpttv.data.model.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Menu(
    @SerializedName("id")
    val id: String?,
    @SerializedName("title")
    val title: String?,
    @SerializedName("is_filter")
    val is_filter: String?,
    @SerializedName("image")
    var image: String?,
    @SerializedName("is_edit")
    var is_edit: String?,
    @SerializedName("is_more")
    var is_more: String?,
    @SerializedName("is_search")
    var is_search: String?,
    @SerializedName("is_show")
    var is_show: String?,
    @SerializedName("num_size")
    var num_size: String?,
    @SerializedName("editMode")
    var editMode: Boolean,
    @SerializedName("order")
    var order : Int

) : Parcelable {

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(id)
    parcel.writeString(title)
    parcel.writeString(is_filter)
    parcel.writeString(image)
    parcel.writeString(is_edit)
    parcel.writeString(is_more)
    parcel.writeString(is_search)
    parcel.writeString(is_show)
    parcel.writeString(num_size)
    // Parcel has no boolean writer used here, so true is stored as 1 and false as 0.
    parcel.writeInt(if (editMode) 1 else 0)
    // order is a plain Int and is written last, after the editMode flag.
    parcel.writeInt(order)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<Menu> {
    /**
     * Reads nine strings, then turns the next int into editMode (any non-zero value means true, so
     * 1 gives true), then reads order.
     */
    override fun createFromParcel(parcel: Parcel): Menu {
      return Menu(
          parcel.readString(),
          parcel.readString(),
          parcel.readString(),
          parcel.readString(),
          parcel.readString(),
          parcel.readString(),
          parcel.readString(),
          parcel.readString(),
          parcel.readString(),
          parcel.readInt() != 0,
          parcel.readInt()
      )
    }

    override fun newArray(size: Int): Array<Menu?> {
      return arrayOfNulls(size)
    }
  }
}
