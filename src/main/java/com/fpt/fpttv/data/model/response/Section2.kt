/*
 * Holds one Gson-read, parcelable section: a style, a total kept as text, and its items.
 */
package com.fpt.fpttv.data.model.response

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * TYPE must be Parcelable so that the items list can be parcelled.
 */
@Parcelize
data class Section2<TYPE : Parcelable>(
    @SerializedName("style")
    val style: String?,
    @SerializedName("total")
    val totalItem: String?,
    @SerializedName("items")
    val items: List<TYPE>
) : Parcelable
