/*
 * Immutable holder of home banner flags, position and image strings; it is not Parcelable, and all
 * fields are non-null.
 */
package com.fpt.fpttv.data.model.response

data class HomeBannerInfo(
    val showFirstLoginBanner: Boolean,
    val showEventBanner: Boolean,
    val position: String,
    val firstLoginImg: String,
    val eventHeaderImg: String,
    val eventCenterImg: String,
    val eventFooterImg: String
)
