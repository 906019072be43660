package com.fpt.fpttv.data.model.entity

import com.google.gson.annotations.SerializedName

/**
 * The saved position of a title as get_bookmark returns it; the keys are those BodySetBookmark
 * writes.
 */
data class ResponseBookmark(
    @SerializedName("audio_id") val audioId: String,
    @SerializedName("sub_id") val subId: String,
    @SerializedName("time_playing") val timePlaying: String,
)
