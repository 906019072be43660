/*
 * Request body that Gson serializes to select favorites for deletion, either individually or all
 * at once.
 */
package com.fpt.fpttv.data.model.profile

import com.google.gson.annotations.SerializedName

/**
 * Each field has a default, so a body can be built empty and filled in before sending.
 */
data class BodyDeleteFavorite(
    @SerializedName("type_id")
    var typeId: Int = 0,
    @SerializedName("is_delete_all")
    var isDeleteAll: Boolean = false,
    @SerializedName("data")
    var data: ArrayList<MenuFavoriteDelete> = ArrayList(),
)
