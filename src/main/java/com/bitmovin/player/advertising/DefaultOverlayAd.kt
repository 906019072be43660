/*
 * Immutable value holder for an overlay ad in which every property has a default, so it can be
 * built with no arguments; isLinear defaults to false.
 */
package com.bitmovin.player.advertising

import com.bitmovin.player.model.advertising.AdData
import com.bitmovin.player.model.advertising.OverlayAd

data class DefaultOverlayAd(
    override val width: Int = 0,
    override val height: Int = 0,
    override val isLinear: Boolean = false,
    override val id: String? = null,
    override val mediaFileUrl: String? = null,
    override val clickThroughUrl: String? = null,
    override val data: AdData? = null,
) : OverlayAd
