/*
 * Gson request body naming a menu item, a chapter and a package; packageId is sent under "package"
 * and is the only nullable field.
 */
package com.fpt.fpttv.data.model.entity

import com.google.gson.annotations.SerializedName

data class BodyCheckPackage(
    @SerializedName("menu_id") var menuId: Int,
    @SerializedName("item_id") var itemId: Int,
    @SerializedName("package") var packageId: String?,
    @SerializedName("chapter_id") var chapterId: Int,
    @SerializedName("is_trailer") var isTrailer: Boolean,
)
