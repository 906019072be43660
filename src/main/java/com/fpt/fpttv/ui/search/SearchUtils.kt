/*
 * Turns filter group responses into SearchFilterGroup objects. A group whose items list is null is
 * skipped. key_query and title are copied only when non-null; otherwise the group keeps its
 * default values. Each item's null id or title becomes an empty string.
 */
@file:JvmName("SearchUtils")

package com.fpt.fpttv.ui.search

import com.fpt.fpttv.data.model.response.SearchFilterResponse
import com.fpt.fpttv.data.model.search.SearchFilterGroup
import com.fpt.fpttv.data.model.search.SearchFilterItem

/**
 * Hàm chuyển đổi data sang listSearchFilter
 */
fun responseToSearchFilter(listResponse: ArrayList<SearchFilterResponse>) : ArrayList<SearchFilterGroup>{
    val listSearchFilter: ArrayList<SearchFilterGroup> = arrayListOf()
    listResponse.forEach { filterGroupResponse->
        if (filterGroupResponse.items == null) return@forEach //Bỏ qua nếu null
        val searchFilterGroup = SearchFilterGroup()
        filterGroupResponse.key_query?.let { searchFilterGroup.id = it }
        filterGroupResponse.title?.let { searchFilterGroup.title = it }

        val listFilterItem: ArrayList<SearchFilterItem> = arrayListOf()
        filterGroupResponse.items?.forEach {
            val searchFilterItem = SearchFilterItem()
            // A null item still adds a default SearchFilterItem, so the output keeps the same
            // length and order as the response items.
            if (it != null) {
                searchFilterItem.apply {
                    id = it.id ?: ""
                    title = it.title ?: ""
                }
            }
            listFilterItem.add(searchFilterItem)
        }

        searchFilterGroup.listItem = listFilterItem
        listSearchFilter.add(searchFilterGroup)
    }

    return listSearchFilter
}
