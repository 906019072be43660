/*
 * Show and hide times stored as Longs plus a type, defaulting to zero and empty.
 */
package com.fpt.fpttv.player.model

data class LogoTimer(
    val type: String = "",
    val showTime: Long = 0L,
    val hideTime: Long = 0L
)
