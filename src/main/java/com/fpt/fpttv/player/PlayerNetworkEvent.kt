package com.fpt.fpttv.player

/**
 * Outcome of one request the player makes about its stream session (keep-alive or tear-down):
 * whether the server answered with success, and when the answer came (epoch milliseconds).
 */
data class PlayerNetworkEvent(
    val url: String,
    val isSuccess: Boolean,
    val timeStamp: Long
)
