/*
 * Gson request body for saving a bookmark and watch position; all values are strings, with itemId
 * sent as "movie_id", watchedTime as "time_in_played" and isContinueWatching as "is_continue".
 */
package com.fpt.fpttv.data.model.entity

import com.google.gson.annotations.SerializedName

/**
 * autoID has no SerializedName, so Gson sends it under its property name; it and timestamp default
 * to empty strings when left out.
 */
data class BodySetBookmark(
    @SerializedName("menu_id") var menuId: String,
    @SerializedName("movie_id") var itemId: String,
    @SerializedName("chapter_id") var chapterId: String,
    @SerializedName("type_film") var type: String,
    @SerializedName("time_in_played") var watchedTime: String?,
    @SerializedName("time_playing") var timePlaying: String?,
    @SerializedName("duration") var duration: String?,
    @SerializedName("audio_id") var audioId: String,
    @SerializedName("sub_id") var subId: String,
    @SerializedName("season_id") var seasonId: String,
    @SerializedName("is_continue") var isContinueWatching: String,
    @SerializedName("is_trailer") var isTrailer: String,
    @SerializedName("timestamp") var timestamp: String = "",
    var autoID: String = "",
)
