package com.fpt.fpttv.data.model.search

/**
 * A search filter group: id is the query key the group filters on, and selectedID and
 * selectedItemTitle hold the chosen item ("" when none is chosen).
 */
data class SearchFilterGroup(
    var id: String = "",
    var title: String = "",
    var listItem: ArrayList<SearchFilterItem> = arrayListOf(),
    var selectedID: String = "",
    var selectedItemTitle: String = ""
)
