package com.fpt.fpttv.ui.search

import com.fpt.fpttv.data.model.search.ItemSearchResponse
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter

/**
 * The search screen's own adapter type: sections are SearchResultSection, registered by type id.
 */
class SearchSectionAdapter :
    SectionedRecyclerViewAdapter()
{
    /**
     * Puts the result count and the shown items into the section registered under typeID and
     * rebinds it. A type with no registered section is left alone.
     */
    fun updateSectionData(typeID: String, numberResult: Int, listData: ArrayList<ItemSearchResponse>) {
        val section = getSection(typeID) as? SearchResultSection ?: return
        section.dataSection.numberResult = numberResult
        section.dataSection.listData = listData
        notifyDataSetChanged()
    }
}
