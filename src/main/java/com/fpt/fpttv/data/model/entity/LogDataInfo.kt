/*
 * Mutable data class with ten strings and two booleans: isLive, isPaid, plus startTime and endTime
 * kept as strings.
 */
package com.fpt.fpttv.data.model.entity

data class LogDataInfo(
    var previousScreen: String,
    var menuId: String,
    var itemId: String,
    var itemName: String,
    var chapterId: String,
    var url: String,
    var type: String,
    var category: String,
    var isLive: Boolean,
    var startTime: String,
    var endTime: String,
    var isPaid: Boolean,
)
