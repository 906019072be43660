/*
 * Mutable holder where only src is required; the other fields default to empty, zero or false.
 */
package com.fpt.fpttv.data.model.entity

data class LinkItem(
    var src: String,
    var primaryToken: String = "",
    var vtt: String = "",
    var timeBookMark: Int = 0,
    var isContinueWatching: Boolean = false
)
