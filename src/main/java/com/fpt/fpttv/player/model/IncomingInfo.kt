/*
 * Immutable poster URL, title and subtitle, each defaulting to an empty string.
 */
package com.fpt.fpttv.player.model

data class IncomingInfo(
    val posterUrl: String = "",
    val title: String = "",
    val subTitle: String = ""
)
