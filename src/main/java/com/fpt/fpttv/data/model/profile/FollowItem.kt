/*
 * Describes one followed item parsed by Gson, with live-schedule text, fee and play flags, and an
 * editMode integer that defaults to 0.
 */
package com.fpt.fpttv.data.model.profile

import com.google.gson.annotations.SerializedName

/**
 * Every field is a var, so an instance can be changed after parsing; is_fee, is_live and is_play
 * arrive as strings rather than booleans.
 */
data class FollowItem(
        @SerializedName("category")
        var category: String = "",
        @SerializedName("description")
        var description: String = "",
        @SerializedName("id")
        var id: String = "",
        @SerializedName("image")
        var image: String = "",
        @SerializedName("menu_id")
        var menu_id: String = "",
        @SerializedName("model_id")
        var model_id: String = "",
        @SerializedName("title")
        var title: String = "",
        @SerializedName("datetime_live")
        var datetime_live: String = "",
        @SerializedName("is_fee")
        var is_fee: String = "",
        @SerializedName("is_live")
        var is_live: String = "",
        @SerializedName("price_label")
        var price_label: String = "",
        @SerializedName("style")
        var style: String = "",
        @SerializedName("time_live")
        var time_live: String = "",
        @SerializedName("is_play")
        var is_play: String = "",
        @SerializedName("editMode")
        var editMode: Int = 0
) {
}
