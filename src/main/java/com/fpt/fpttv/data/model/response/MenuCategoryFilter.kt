/*
 * Describes a filter category with its nested list of MenuCategoryItem entries, parsed by Gson and
 * passed between Android components as a Parcelable. The parcel holds five strings, then the item
 * count, then each item's own fields written inline. Reading mirrors that layout, calling
 * MenuCategoryItem.CREATOR directly once for each counted item.
 */
package com.fpt.fpttv.data.model.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class MenuCategoryFilter(
    @SerializedName("id")
    val id: String?,
    @SerializedName("title")
    val title: String?,
    @SerializedName("istop")
    val isTop: String?,
    @SerializedName("key_query")
    val key_query: String?,
    @SerializedName("category")
    val category: String?,
    @SerializedName("items")
    val items: List<MenuCategoryItem>

) : Parcelable {

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(id)
    parcel.writeString(title)
    parcel.writeString(isTop)
    parcel.writeString(key_query)
    parcel.writeString(category)
    // The count must come before the items so the reader knows how many to rebuild.
    parcel.writeInt(items.size)
    for (item in items) {
      // Items are written without any class marker, so the reader has to know they are
      // MenuCategoryItem.
      item.writeToParcel(parcel, 0)
    }
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<MenuCategoryFilter> {
    override fun createFromParcel(parcel: Parcel): MenuCategoryFilter {
      val id = parcel.readString()
      val title = parcel.readString()
      val isTop = parcel.readString()
      val keyQuery = parcel.readString()
      val category = parcel.readString()
      // items were written as a count followed by each item
      var count = parcel.readInt()
      // Presizes the list to the stored count.
      val items = ArrayList<MenuCategoryItem>(count)
      // Counts down to zero, reading one item per pass; a stored count of 2 reads two items, and a
      // count of 0 reads none.
      while (count != 0) {
        items.add(MenuCategoryItem.CREATOR.createFromParcel(parcel))
        count--
      }
      return MenuCategoryFilter(id, title, isTop, keyQuery, category, items)
    }

    override fun newArray(size: Int): Array<MenuCategoryFilter?> {
      return arrayOfNulls(size)
    }
  }
}
