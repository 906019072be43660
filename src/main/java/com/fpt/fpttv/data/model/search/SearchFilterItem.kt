package com.fpt.fpttv.data.model.search

/**
 * One choice of a search filter group; isSelected marks the chosen one in its list.
 */
data class SearchFilterItem(
    var id: String = "",
    var title: String = "",
    var isSelected: Boolean = false
)
