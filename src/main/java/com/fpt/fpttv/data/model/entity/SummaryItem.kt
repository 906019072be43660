package com.fpt.fpttv.data.model.entity

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class SummaryItem(
    @SerializedName("id") val id: String,
    @SerializedName("name") val name: String
) : Parcelable {
    /**
     * Gson creates instances through this no-arg constructor, then sets both vals by reflection.
     */
    constructor() : this("", "")
}
