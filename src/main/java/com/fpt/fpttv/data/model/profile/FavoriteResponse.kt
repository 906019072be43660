/*
 * Wraps a page of favorites: the item list plus style and a total that is held as a string.
 */
package com.fpt.fpttv.data.model.profile

import com.google.gson.annotations.SerializedName

data class FavoriteResponse(
        @SerializedName("items")
        val items: List<FavoriteItemResponse> = emptyList(),
        @SerializedName("total")
        val total: String = "",
        @SerializedName("style")
        val style: String = ""
) {
}
