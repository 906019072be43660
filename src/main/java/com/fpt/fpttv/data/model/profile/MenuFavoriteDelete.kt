/*
 * Names a menu by integer id and lists the integer ids of items to delete from it.
 */
package com.fpt.fpttv.data.model.profile

import com.google.gson.annotations.SerializedName

data class MenuFavoriteDelete(
    @SerializedName("menu_id")
    var menuId: Int = 0,
    @SerializedName("items")
    var items: MutableList<Int> = mutableListOf()
)
