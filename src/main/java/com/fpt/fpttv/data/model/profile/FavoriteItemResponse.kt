/*
 * Holds one favorited entry parsed by Gson, with each field read from the JSON key named in its
 * SerializedName annotation.
 */
package com.fpt.fpttv.data.model.profile

import com.google.gson.annotations.SerializedName

/**
 * Every value, including the epoch times and the full-chapter flag, is kept as a string, so
 * callers must convert it; keys absent from the JSON keep an empty string.
 */
data class FavoriteItemResponse(
        @SerializedName("total")
        val category: String = "",
        @SerializedName("id")
        val id: String = "",
        @SerializedName("image")
        val image: String = "",
        @SerializedName("menu_id")
        val menu_id: String = "",
        @SerializedName("model_id")
        val model_id: String = "",
        @SerializedName("title")
        val title: String = "",
        @SerializedName("end_time")
        val end_time: String = "",
        @SerializedName("epoch_time_live")
        val epochTimeLive: String = "",
        @SerializedName("epoch_end_time")
        val epochEndTime: String = "",
        @SerializedName("type")
        val type: String = "",
        @SerializedName("is_full_chapter")
        val is_full_chapter: String = ""
) {
}
