package com.bitmovin.player.advertising

import com.bitmovin.player.model.advertising.AdPricing
import com.bitmovin.player.model.advertising.AdSurvey
import com.bitmovin.player.model.advertising.AdSystem
import com.bitmovin.player.model.advertising.Advertiser
import com.bitmovin.player.model.advertising.Creative
import com.bitmovin.player.model.advertising.MediaFileDeliveryType
import com.bitmovin.player.model.advertising.ima.ImaAdData

/**
 * A data class for [ImaAdData].
 *
 * @property adTitle 'AdTitle' value of the ad provided in the VAST response.
 * @property adSystem 'AdSystem' value of the ad provided in the VAST response.
 * @property wrapperAdIds 'Ad-ID' values of the wrappers in the chain; empty by default.
 * @property adDescription 'Description' value for the ad provided in the VAST response.
 * @property advertiser 'Advertiser' value of the ad provided in the VAST response.
 * @property apiFramework APIFramework of the 'MediaFile' value provided in VAST response.
 * @property creative A creative file returned in the VAST response.
 * @property mediaFileId 'Id' of the corresponding media file.
 * @property delivery 'Delivery' value of a media file provided in VAST response.
 * @property codec 'codec' value of a media file provided in VAST response.
 * @property minSuggestedDuration The minimum suggested duration provided in VAST response.
 * @property pricing The pricing of the ad provided in VAST response.
 * @property survey The [AdSurvey] provided in VAST response.
 * @property mimeType MIME type of the 'MediaFile' provided in VAST response.
 * @property bitrate The video bitrate of provided 'MediaFile' in VAST response.
 * @property minBitrate The minimum bitrate of provided 'MediaFile' in VAST response.
 * @property maxBitrate The maximum bitrate of provided 'MediaFile' in VAST response.
 * @property dealId The deal id provided in VAST response.
 * @property traffickingParameters The trafficking parameters provided in VAST response.
 */
internal data class DefaultImaAdData(
    override val adTitle: String? = null,
    override val adSystem: AdSystem? = null,
    override val wrapperAdIds: Array<String> = emptyArray(),
    override val adDescription: String? = null,
    override val advertiser: Advertiser? = null,
    override val apiFramework: String? = null,
    override val creative: Creative? = null,
    override val mediaFileId: String? = null,
    override val delivery: MediaFileDeliveryType? = null,
    override val codec: String? = null,
    override val minSuggestedDuration: Double? = null,
    override val pricing: AdPricing? = null,
    override val survey: AdSurvey? = null,
    override val mimeType: String? = null,
    override val bitrate: Int? = null,
    override val minBitrate: Int? = null,
    override val maxBitrate: Int? = null,
    override val dealId: String? = null,
    override val traffickingParameters: String? = null,
) : ImaAdData {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Only instances of exactly this class can be equal, so other ImaAdData implementations
        // never match.
        if (javaClass != other?.javaClass) return false

        other as DefaultImaAdData

        // Arrays compare by reference with ==, so contentEquals is needed to compare the ids
        // element by element.
        if (!wrapperAdIds.contentEquals(other.wrapperAdIds)) return false

        // The remaining fields are compared by value as well.
        return adTitle == other.adTitle &&
            adSystem == other.adSystem &&
            adDescription == other.adDescription &&
            advertiser == other.advertiser &&
            apiFramework == other.apiFramework &&
            creative == other.creative &&
            mediaFileId == other.mediaFileId &&
            delivery == other.delivery &&
            codec == other.codec &&
            minSuggestedDuration == other.minSuggestedDuration &&
            pricing == other.pricing &&
            survey == other.survey &&
            mimeType == other.mimeType &&
            bitrate == other.bitrate &&
            minBitrate == other.minBitrate &&
            maxBitrate == other.maxBitrate &&
            dealId == other.dealId &&
            traffickingParameters == other.traffickingParameters
    }

    override fun hashCode(): Int {
        // This matches equals: the hash is derived from the array contents and the other
        // fields, so equal instances get equal hashes.
        return 31 * wrapperAdIds.contentHashCode() + listOf(
            adTitle, adSystem, adDescription, advertiser, apiFramework, creative, mediaFileId,
            delivery, codec, minSuggestedDuration, pricing, survey, mimeType, bitrate,
            minBitrate, maxBitrate, dealId, traffickingParameters,
        ).hashCode()
    }
}
