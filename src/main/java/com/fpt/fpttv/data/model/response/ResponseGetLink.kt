/*
 * Carries a playback link reply: the src value, a primary token, a vtt value and bookmark and
 * continue-watching fields, parsed by Gson and passed as a Parcelable.
 */
package com.fpt.fpttv.data.model.response

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * Only vtt is a var, so it can be replaced after parsing; each field defaults to an empty string
 * when its key is absent.
 */
@Parcelize
data class ResponseGetLink(
    @SerializedName("src")
    val src: String = "",
    @SerializedName("primaryToken")
    val primaryToken: String = "",
    @SerializedName("vtt")
    var vtt: String = "",
    @SerializedName("timebookmark")
    val timeBookMark: String = "",
    @SerializedName("is_continue_watching")
    val isContinueWatching: String = ""
) : Parcelable
