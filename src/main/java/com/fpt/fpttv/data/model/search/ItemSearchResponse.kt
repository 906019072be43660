/*
 * A Gson model of one search hit, with every field nullable and null by default, so keys missing
 * from the reply stay null.
 */
package com.fpt.fpttv.data.model.search

import com.google.gson.annotations.SerializedName

/**
 * One search hit; menu_id picks the screen that opens it. type is the list's view type, set on
 * the app side and never read from the reply.
 */
data class ItemSearchResponse(
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("menu_id")
    val menu_id: String? = null,
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("category")
    val category: String? = null,
    @SerializedName("image")
    val image: String? = null,
) {
    @Transient
    var type: Int? = null
}
