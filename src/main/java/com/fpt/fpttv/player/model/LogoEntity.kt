/*
 * Immutable logo settings in which every field, including showLogo, is a non-null String.
 */
package com.fpt.fpttv.player.model

data class LogoEntity(
    val imageUrl: String,
    val defaultImageType: String,
    val position: String,
    val showLogo: String,
    val imageUrl1: String
)
