// Stand-in for the video player SDK (not served here): values of a VAST response that the IMA ad
// data carries (ad system, advertiser, creative, media file delivery, pricing, survey).
package com.bitmovin.player.model.advertising

data class AdSystem(val name: String, val version: String? = null)

data class Advertiser(val name: String, val id: String? = null)

data class Creative(val id: String?, val adId: String?, val universalAdId: String? = null)

enum class MediaFileDeliveryType {
    PROGRESSIVE,
    STREAMING,
}

data class AdPricing(val value: String, val model: String?, val currency: String?)

data class AdSurvey(val uri: String, val type: String? = null)
