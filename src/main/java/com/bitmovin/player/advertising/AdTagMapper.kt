package com.bitmovin.player.advertising

import com.bitmovin.player.config.advertising.AdItem
import com.bitmovin.player.config.advertising.AdSource
import com.bitmovin.player.config.advertising.AdSourceType
import com.bitmovin.player.model.advertising.AdTag
import com.bitmovin.player.model.advertising.AdTagType

/**
 * Returns the [AdTag] entries associated with the given [AdSlot] in one array.
 *
 * @param slot the ad slot object for which we collect the ad tags
 * @return collected ad tags of the [AdSlot]
 */
internal fun getAdTags(slot: AdSlot): Array<AdTag> = collectAdTags(slot)

/**
 * Returns the [AdTag] entries of the last `adCount - adIndex - 1` [AdSource]s of the [AdItem]
 * of the given [AdSlot].
 *
 * @param slot the ad slot object to collect the ad tags for
 * @return the collected [AdTag] entries of the given [AdSlot]
 */
private fun collectAdTags(slot: AdSlot): Array<AdTag> = with(slot) {
    // Takes the last adCount - adIndex - 1 sources. For example, adCount 4 and adIndex 1 keep the
    // last 2. The last index gives an empty array, and a negative count makes takeLast throw.
    adItem.sources
        .takeLast(adCount - adIndex - 1)
        .map(::toAdTag)
        .toTypedArray()
}

/**
 * Returns a bitmovin [AdTag] basing on a SDK [AdSource].
 *
 * @param source SDK ad source object to map.
 * @param sdkType ad tag type to use; if null, it is derived from the type of the [source].
 */
internal fun toAdTag(source: AdSource, sdkType: AdTagType? = null): AdTag = createAdTag(source, sdkType)

/**
 * Returns a bitmovin [AdTagType] basing on a SDK [AdSourceType].
 *
 * @param sdkType SDK ad source type.
 * @return bitmovin ad type basing on the SDK one.
 */
private fun toAdTagType(sdkType: AdSourceType): AdTagType = AdTagType.UNKNOWN

/**
 * An explicit sdkType always wins. The source type is consulted only when sdkType is null.
 */
private fun createAdTag(source: AdSource, sdkType: AdTagType?): AdTag =
    AdTag(source.tag, sdkType ?: toAdTagType(source.type))
