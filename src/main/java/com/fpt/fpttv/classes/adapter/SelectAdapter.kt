/*
 * List adapter for an edit mode where each SelectItem carries an editMode flag and 1 marks it as
 * selected. selectedList and onCountSelect read those flags; deleteSelectedItem removes the marked
 * items.
 */
package com.fpt.fpttv.classes.adapter

import com.fpt.fpttv.classes.base.BaseRVAdapter
import com.fpt.fpttv.classes.base.BaseViewHolder
import com.fpt.fpttv.classes.base.RVClickListener
import kotlin.reflect.KClass

class SelectAdapter(layoutId: Int, viewHolder: KClass<out BaseViewHolder<Any>>, clickListener: RVClickListener<Any>) : BaseRVAdapter<Any>(layoutId, viewHolder, clickListener) {

    open class SelectItem {
        /**
         * 1 means selected, and cancelAllSelect sets it to 2.
         */
        var editMode: Int = 0
    }

    var isEditMode: Boolean = false

    /**
     * Rebuilds the list from the SelectItem entries whose editMode is not 1; entries that are not
     * SelectItem are dropped as well. With modes [0, 1, 2], two items remain.
     */
    fun deleteSelectedItem() {
        val list = arrayListOf<Any>()

        for (item in listData) {
            if (item is SelectItem) {
                if (item.editMode != 1) {
                    list.add(item)
                }
            }
        }

        listData.clear()
        listData.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Each read filters the whole list into a new ArrayList.
     */
    val selectedList: ArrayList<Any>
        get() = ArrayList(listData.filter { it is SelectItem && it.editMode == 1 })

    fun onCountSelect(): Int = selectedList.size

    /**
     * Unselects every item while staying in edit mode (editMode 2).
     */
    fun cancelAllSelect() {
        // Only items at 1 change; items at 0 keep that value.
        listData.filterIsInstance<SelectItem>().forEach {
            if (it.editMode == 1) it.editMode = 2
        }
        notifyDataSetChanged()
    }
}
