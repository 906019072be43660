/*
 * Identifies a video item for analytics; @Parcelize generates the Parcelable code, so it can be
 * put into an Intent or Bundle.
 */
package com.fpt.fpttv.data.model.entity

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ItemAnalyticsInfo(
    val videoId: String,
    val title: String,
    val menuId: String,
    val itemId: String,
    val videoType: String
) : Parcelable
