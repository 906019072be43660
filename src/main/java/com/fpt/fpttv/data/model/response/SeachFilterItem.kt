/*
 * A single filter option, an id and title pair, held in the items of a SearchFilterResponse.
 */
package com.fpt.fpttv.data.model.response

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * Both fields are nullable and default to an empty string when their key is missing.
 */
@Parcelize
data class SeachFilterItem(
    @SerializedName("id")
    val id: String? = "",
    @SerializedName("title")
    val title: String? = ""
) : Parcelable
