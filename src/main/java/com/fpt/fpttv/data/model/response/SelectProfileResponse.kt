/*
 * Wraps a single nullable profile id, read by Gson from the JSON key profileId.
 */
package com.fpt.fpttv.data.model.response

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class SelectProfileResponse(
    @SerializedName("profileId")
    val profileID: String?
) : Parcelable
