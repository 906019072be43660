/*
 * Describes one schedule entry for a channel, parsed from JSON whose keys differ from several
 * property names, and Parcelable so it can pass between Android components.
 */
package com.fpt.fpttv.data.model.response

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * Each property is a nullable var that defaults to an empty string, so a missing key yields ""
 * while an explicit JSON null yields null; end_time maps to timeEnd, start to timeStart and
 * program to title.
 */
@Parcelize
data class Schedule(
    @SerializedName("id")
    var id: String? = "",
    @SerializedName("channelid")
    var channelid: String? = "",
    @SerializedName("channelname")
    var channelname: String? = "",
    @SerializedName("date")
    var date: String? = "",
    @SerializedName("is_play")
    var isPlay: String? = "",
    @SerializedName("is_timeshift")
    var isTimeshift: String? = "",
    @SerializedName("end_time")
    var timeEnd: String? = "",
    @SerializedName("start")
    var timeStart: String? = "",
    @SerializedName("program")
    var title: String? = "",
    @SerializedName("url")
    var url: String? = ""
) : Parcelable
