/*
 * Immutable data class for an event, holding start and end epoch times as Long, a live status,
 * playback src and vtt strings, paid status and logos.
 */
package com.fpt.fpttv.data.model.entity

import com.fpt.fpttv.player.model.LogoEntity

/**
 * Placeholder is the only nullable field, so every other value must be supplied at construction.
 */
data class EventItem(
    val epochTimeLive: Long,
    val epochEndTime: Long,
    val isLive: LiveStatus,
    val lead: String,
    val id: String,
    val title: String,
    val image: String,
    val src: String,
    val vtt: String,
    val placeholder: PlaceHolder?,
    val packageId: String,
    val status: PaidStatus,
    val endEventMessage: String,
    val isPeer : Boolean,
    val showLogo: String,
    val listLogo: List<LogoEntity>
)
