/*
 * Immutable id and name pair, and data class equality compares both fields.
 */
package com.fpt.fpttv.data.model.entity

data class LinkedDevice(
    val id: String,
    val name: String
)
