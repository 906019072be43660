/*
 * Holds one IPTV channel's display and playback data; the var fields (selection, visibility,
 * time-shift date and duration) can be changed in place after construction.
 */
package com.fpt.fpttv.data.model.entity

import com.fpt.fpttv.player.model.LogoEntity
import java.util.Date

/**
 * Equality and hashCode use every field, so changing a var field changes both results.
 */
data class IPTVChannelEntity(
    val channelId: String,
    val title: String,
    val image: String,
    val url: String,
    val isTimeShift: Boolean,
    var isSelected: Boolean,
    var isShow: Boolean,
    var dateTimeShow: Date?,
    var durationTimeShift: Int?,
    val isShowIconTimeShift: Boolean,
    val categoryId: String,
    val isShowLogo: String,
    val listLogo: List<LogoEntity>,
    val isPeer: Boolean,
    val showLogo: String,
)
