/*
 * Gson request body for reading a bookmark; every value, including the trailer and check flags, is
 * a string, and itemId is sent as "movie_id".
 */
package com.fpt.fpttv.data.model.entity

import com.google.gson.annotations.SerializedName

data class BodyGetBookmark(
    @SerializedName("menu_id") var menuId: String,
    @SerializedName("movie_id") var itemId: String,
    @SerializedName("chapter_id") var chapterId: String,
    @SerializedName("is_trailer") var isTrailer: String,
    @SerializedName("is_check_bookmark") var isCheckBookmark: String,
)
