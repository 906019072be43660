/*
 * Wraps the code typed to link a TV into a body with the single JSON key linkCode.
 */
package com.fpt.fpttv.data.model.request

import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class VerifyTVCodeRequest(
        @SerializedName("linkCode")
        val linkCode: String
) : Parcelable
