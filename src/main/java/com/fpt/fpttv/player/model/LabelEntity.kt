/*
 * Labels for one code: audio and subtitle labels may be null, but the English label may not.
 */
package com.fpt.fpttv.player.model

data class LabelEntity(
    val code: String,
    val audioLabel: String?,
    val subtitleLabel: String?,
    val englishLabel: String
)
