/*
 * Mutable model of one search section: title, type id, count, items.
 */
package com.fpt.fpttv.ui.search

import com.fpt.fpttv.data.model.search.ItemSearchResponse

class SearchSectionData(
    var title: String,
    var typeID: String,
    var numberResult: Int,
    var listData: ArrayList<ItemSearchResponse>
) {
}
