/*
 * Carries a title and a content text read by Gson; the empty-string defaults only apply when
 * Kotlin code omits those arguments.
 */
package com.fpt.fpttv.data.model.response

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class SecurityProtectResponse(
    @SerializedName("title")
    val title : String? = "",
    @SerializedName("content")
    val content : String? = ""
) : Parcelable
