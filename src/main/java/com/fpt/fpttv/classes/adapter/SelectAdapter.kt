package com.fpt.fpttv.classes.adapter

import com.fpt.fpttv.classes.base.BaseRVAdapter
import com.fpt.fpttv.classes.base.BaseViewHolder
import com.fpt.fpttv.classes.base.RVClickListener
import kotlin.reflect.KClass

class SelectAdapter(layoutId: Int, viewHolder: KClass<out BaseViewHolder<Any>>, clickListener: RVClickListener<Any>) : BaseRVAdapter<Any>(layoutId, viewHolder, clickListener) {

    open class SelectItem {
        var editMode: Int = 0
    }

    var isEditMode: Boolean = false

    /**
     * Keeps SelectItem entries whose editMode is not 1; all other items are dropped.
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

    fun getSelectedList(): List<Any> {
        // editMode 1 marks an item as selected.
        return listData.filter { it is SelectItem && it.editMode == 1 }
    }
}
