/*
 * Pairs the "is_down" and "message" reply fields with item and chapter ids that callers can set.
 */
package com.fpt.fpttv.data.model.response

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ResponseStatusItem(
    @SerializedName("is_down")
    val isDown: String = "",
    @SerializedName("message")
    val message: String = "",
    var itemId: String = "",
    var chapterId: String = ""
) :
    Parcelable
