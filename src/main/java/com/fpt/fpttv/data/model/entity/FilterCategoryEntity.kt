/*
 * Filter category with its own list of items and a selection index.
 */
package com.fpt.fpttv.data.model.entity

/**
 * isTop has no default, so callers must pass it, and items and currentSelect stay mutable after
 * construction.
 */
data class FilterCategoryEntity(
    val id: String = "",
    val title: String = "",
    val isTop: Boolean,
    val keyQuery: String = "",
    val category: String = "",
    var items: List<FilterItemEntity> = listOf(),
    var currentSelect: Int = -1
)
