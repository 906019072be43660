/*
 * Holds a sign-up reply read by Gson, with the same JSON keys and types as SignInResponse but no
 * mapping to an entity; the countdown stays a nullable Int.
 */
package com.fpt.fpttv.data.model.response

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class SignUpResponse(
    @SerializedName("code")
    val code: String?,
    @SerializedName("deviceId")
    val deviceId: String?,
    @SerializedName("countdown")
    val countDown: Int?,
    @SerializedName("phoneNumber")
    val phoneNumber: String?,
    @SerializedName("accessToken")
    val accessToken: String?,
    @SerializedName("refreshToken")
    val refreshToken: String?
) : Parcelable
