/*
 * Carries the fields of one IPTV log event; all properties are mutable, and four of them are
 * nullable.
 */
package com.fpt.fpttv.data.model.entity

import java.util.Date

data class IPTVLogDataInfo(
    var appName: String,
    var menuId: String?,
    var screen: String,
    var event: String,
    var itemId: String,
    var itemName: String,
    var realTimePlaying: String?,
    var url: String,
    var timeShiftDateTime: Date?,
    var TS: Boolean?
)
