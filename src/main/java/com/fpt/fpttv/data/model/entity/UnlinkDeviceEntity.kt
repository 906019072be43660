/*
 * Pairs an integer countdown with a phone number; no defaults are given.
 */
package com.fpt.fpttv.data.model.entity

data class UnlinkDeviceEntity(
    val countDown: Int,
    val phoneNumber: String
)
