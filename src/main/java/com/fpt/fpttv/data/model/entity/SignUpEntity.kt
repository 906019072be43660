/*
 * Sign-up data with type, countdown, device, phone and tokens; @Parcelize generates its Parcelable
 * implementation.
 */
package com.fpt.fpttv.data.model.entity

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class SignUpEntity(
    val type: String,
    val countDown: Int,
    val deviceId: String,
    val phoneNumber: String,
    val accessToken: String,
    val refreshToken: String
) : Parcelable
