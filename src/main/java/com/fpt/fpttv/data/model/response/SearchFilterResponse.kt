/*
 * Groups filter options under one titled filter, keeping key_query and the istop flag as raw
 * strings from JSON.
 */
package com.fpt.fpttv.data.model.response

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * items can be null or hold null entries, so readers must check both; it defaults to an empty list
 * when the key is absent.
 */
@Parcelize
data class SearchFilterResponse(
    @SerializedName("id")
    val id: String? = "",
    @SerializedName("istop")
    val istop: String? = "",
    @SerializedName("items")
    val items: List<SeachFilterItem?>? = listOf(),
    @SerializedName("key_query")
    val key_query: String? = "",
    @SerializedName("title")
    val title: String? = ""
) : Parcelable
