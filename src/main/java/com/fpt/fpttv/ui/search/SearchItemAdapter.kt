/*
 * Multi-view adapter for search results that takes each row's view type from the item's type and
 * uses the row position as its id.
 */
package com.fpt.fpttv.ui.search

import com.fpt.fpttv.classes.base.BaseMultiViewRVAdapter
import com.fpt.fpttv.classes.base.BaseViewHolder
import com.fpt.fpttv.classes.base.RVClickListener
import com.fpt.fpttv.data.model.search.ItemSearchResponse
import kotlin.reflect.KClass

class SearchItemAdapter(
    layoutId: Map<Int, Int>,
    vhClass: Map<Int, KClass<out BaseViewHolder<ItemSearchResponse>>>,
    listener: RVClickListener<ItemSearchResponse>?
) : BaseMultiViewRVAdapter<ItemSearchResponse>(layoutId, vhClass, listener) {
    override fun getItemViewType(position: Int): Int {
        // A null type falls back to 0, so untyped rows use the layout and holder entries for key
        // 0.
        return listData[position].type ?: 0
    }

    override fun getItemId(position: Int): Long {
        // Ids match positions, so they change whenever rows shift.
        return position.toLong()
    }
}
