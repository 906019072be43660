package com.fpt.fpttv.data.model.response

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * One downloadable title in the "download more" list: its image is shown, and a tap opens its
 * detail screen by menu id and id.
 */
@Parcelize
data class DownloadMoreItem(
    @SerializedName("menu_id")
    val menuId: String?,
    @SerializedName("id")
    val id: String?,
    @SerializedName("image")
    val image: String?
) : Parcelable
