/*
 * Seven strings: image, title and content for start and end, plus giftCode.
 */
package com.fpt.fpttv.data.model.entity

data class SurveyHeader(
    val imgStart: String,
    val titleStart: String,
    val contentStart: String,
    val titleEnd: String,
    val contentEnd: String,
    val imgEnd: String,
    val giftCode: String
)
