/*
 * Holds a section header read by Gson from the keys id, title, image, is_filter and is_topic, with
 * all values kept as nullable strings.
 */
package com.fpt.fpttv.data.model.response

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class SectionTitle2(
    @SerializedName("id")
    val id: String?,
    @SerializedName("title")
    val title: String?,
    @SerializedName("image")
    val image: String?,
    @SerializedName("is_filter")
    val is_filter: String?,
    @SerializedName("is_topic")
    val is_topic: String?
) : Parcelable
