/*
 * Turns a FavoriteResponse into a new list of FavoriteItem, with one entry for each element of
 * response.items, and can mark every entry for editing.
 */
package com.fpt.fpttv.ui.profile

import com.fpt.fpttv.data.model.profile.FavoriteItem
import com.fpt.fpttv.data.model.profile.FavoriteResponse

object FavoriteUtils {

    @JvmStatic
    fun responseToFavoriteItem(response: FavoriteResponse, isEditMode: Boolean): ArrayList<FavoriteItem> {
        val listItem = arrayListOf<FavoriteItem>()
        // A null or empty items list gives back an empty list. A null entry still adds a
        // FavoriteItem with default values, and any null field keeps its default.
        response.items.takeUnless { it.isNullOrEmpty() }?.forEach { item ->
            listItem.add(FavoriteItem().apply {
                item?.id?.let { id = it }
                item?.title?.let { title = it }
                item?.category?.let { category = it }
                item?.image?.let { image = it }
                item?.menu_id?.let { menu_id = it }
                item?.model_id?.let { model_id = it }
                item?.end_time?.let { end_time = it }
                item?.is_full_chapter?.let { is_full_chapter = it }
                if (isEditMode) editMode = 2
            })
        }
        return listItem
    }
}
