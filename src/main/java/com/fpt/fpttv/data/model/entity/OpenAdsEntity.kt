/*
 * Model for an opening ad: image, show flag and two Long time values.
 */
package com.fpt.fpttv.data.model.entity

data class OpenAdsEntity(
    var img: String,
    val isShow: Boolean,
    val showTime: Long,
    val optionalTime: Long,
)
