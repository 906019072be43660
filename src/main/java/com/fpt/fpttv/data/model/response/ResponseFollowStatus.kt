/*
 * Holds the follow flag parsed from the "is_follow" JSON key, kept as a String.
 */
package com.fpt.fpttv.data.model.response

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ResponseFollowStatus(
    @SerializedName("is_follow")
    val isFollow: String = ""
) : Parcelable
