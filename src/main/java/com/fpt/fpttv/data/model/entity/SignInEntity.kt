/*
 * Bundles a SignInResult with device ID, countdown, phone number and both tokens.
 */
package com.fpt.fpttv.data.model.entity

data class SignInEntity(
    val result: SignInResult,
    val deviceId: String,
    val countDown: Int,
    val phoneNumber: String,
    val accessToken: String,
    val refreshToken: String
)
