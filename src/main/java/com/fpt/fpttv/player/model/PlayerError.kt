/*
 * Pairs an error code with its message, both held as non-null strings.
 */
package com.fpt.fpttv.player.model

data class PlayerError(
    val errorCode: String,
    val errorMessage: String
)
