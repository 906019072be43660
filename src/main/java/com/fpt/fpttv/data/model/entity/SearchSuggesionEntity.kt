/*
 * Mutable search suggestion with title, type, highlight text and a history flag.
 */
package com.fpt.fpttv.data.model.entity

data class SearchSuggesionEntity(
    var title: String,
    var type: String,
    var highlight: String,
    var isHistory: Boolean
)
