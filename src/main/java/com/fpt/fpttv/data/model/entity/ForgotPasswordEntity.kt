/*
 * Groups a countdown value with the phone number and user ID it goes with.
 */
package com.fpt.fpttv.data.model.entity

data class ForgotPasswordEntity (
    val countDown: Int,
    val phoneNumber : String,
    val userId: String
)
