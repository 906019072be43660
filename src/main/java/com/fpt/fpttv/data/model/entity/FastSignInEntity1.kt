/*
 * Groups a profile ID, device ID and access and refresh token pair.
 */
package com.fpt.fpttv.data.model.entity

data class FastSignInEntity1(
    val profileID: String,
    val deviceId: String,
    val accessToken: String,
    val refreshToken: String
)
