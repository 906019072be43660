/*
 * Holds search data read from JSON: the keyword plus the allowdisplay, parental and resolution
 * values, all as nullable strings.
 */
package com.fpt.fpttv.data.model.response

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * Every field here defaults to null rather than an empty string, so absent keys come back as null.
 */
@Parcelize
data class SearchInfo(
    @SerializedName("keyword") val keyword: String? = null,
    @SerializedName("allowdisplay") val allowDisplay: String? = null,
    @SerializedName("parental") val parental: String? = null,
    @SerializedName("resolution") val resolution: String? = null
) : Parcelable
