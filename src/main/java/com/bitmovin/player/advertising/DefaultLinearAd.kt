/*
 * Immutable value holder for a linear ad in which only duration must be given; width and height
 * default to 0 and isLinear to true, and equality covers all nine properties.
 */
package com.bitmovin.player.advertising

import com.bitmovin.player.model.advertising.AdData
import com.bitmovin.player.model.advertising.LinearAd

data class DefaultLinearAd(
    override val width: Int = 0,
    override val height: Int = 0,
    override val duration: Double,
    override val isLinear: Boolean = true,
    override val id: String? = null,
    override val skippableAfter: Double? = null,
    override val mediaFileUrl: String? = null,
    override val clickThroughUrl: String? = null,
    override val data: AdData? = null,
) : LinearAd
