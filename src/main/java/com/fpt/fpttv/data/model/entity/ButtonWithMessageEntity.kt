/*
 * Pairs a flag saying whether something is allowed with a message string.
 */
package com.fpt.fpttv.data.model.entity

data class ButtonWithMessageEntity(
        val isAllow: Boolean,
        val message: String
)
