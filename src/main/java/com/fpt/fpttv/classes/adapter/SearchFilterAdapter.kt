/*
 * Filter list that keeps at most one item selected. selectItem clears the item at
 * lastSelectPosition before marking the new one, and each change redraws only the affected rows.
 * unSelectAll resets every item and also clears the selected id and title on groupData, so
 * groupData must be assigned first or that call throws.
 */
package com.fpt.fpttv.classes.adapter

import com.fpt.fpttv.classes.base.BaseRVAdapter
import com.fpt.fpttv.classes.base.BaseViewHolder
import com.fpt.fpttv.classes.base.RVClickListener
import com.fpt.fpttv.data.model.search.SearchFilterGroup
import com.fpt.fpttv.data.model.search.SearchFilterItem
import kotlin.reflect.KClass

class SearchFilterAdapter(layoutId: Int, viewHolder: KClass<out BaseViewHolder<SearchFilterItem>>, clickListener: RVClickListener<SearchFilterItem>) : BaseRVAdapter<SearchFilterItem>(layoutId, viewHolder, clickListener) {

    lateinit var groupData: SearchFilterGroup
    /**
     * Index of the currently selected item; -1 means none.
     */
    private var lastSelectPosition = -1

    fun selectItem(position: Int) {
        // A position outside the list is ignored and the previous selection is kept.
        if (position in listData.indices) {
            // unselect item trước đo nếu đã selected item
            if (lastSelectPosition in listData.indices) {
                listData[lastSelectPosition].isSelected = false
                notifyItemChanged(lastSelectPosition)
            }
            // Select item
            listData[position].isSelected = true
            notifyItemChanged(position)
            // Remembered so the next selectItem or unSelectItem can find this row.
            lastSelectPosition = position
        }
    }

    fun unSelectAll() {
        for(item in listData) {
            item.isSelected = false
        }
        lastSelectPosition = -1
        notifyDataSetChanged()
        // The group's stored selection is cleared along with the rows.
        groupData.selectedID = ""
        groupData.selectedItemTitle = ""
    }

    fun unSelectItem(position: Int) {
        // Only the tracked selection is cleared; any other position leaves every item unchanged.
        if (position == lastSelectPosition) {
            listData[position].isSelected = false
            notifyItemChanged(position)
            lastSelectPosition = -1
        } else {
            "position is not lastSelectPosition"
        }

    }

}
