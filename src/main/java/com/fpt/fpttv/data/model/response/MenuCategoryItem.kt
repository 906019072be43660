/*
 * Holds an id and title pair that MenuCategoryFilter nests, parsed by Gson and written to or read
 * from a parcel in the order id, then title.
 */
package com.fpt.fpttv.data.model.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class MenuCategoryItem(
    @SerializedName("id")
    val id: String?,
    @SerializedName("title")
    val title: String?) :

    Parcelable {

  /**
   * MenuCategoryFilter calls this for each of its items, so the field order here also defines that
   * parent's parcel layout.
   */
  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(id)
    parcel.writeString(title)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<MenuCategoryItem> {
    override fun createFromParcel(parcel: Parcel): MenuCategoryItem {
      return MenuCategoryItem(
          parcel.readString(),
          parcel.readString()
      )
    }

    override fun newArray(size: Int): Array<MenuCategoryItem?> {
      return arrayOfNulls(size)
    }
  }
}
