/*
 * Holds the old and new lists for a DiffUtil comparison, and subclasses supply the item and
 * content checks. Both lists must be assigned before diffing, or lateinit throws.
 */
package com.fpt.fpttv.classes.base

import androidx.recyclerview.widget.DiffUtil

abstract class BaseDiffUtil<TYPE> : DiffUtil.Callback() {
    lateinit var oldList: List<TYPE>
    lateinit var newList: List<TYPE>
    override fun getOldListSize() =  oldList.size
    override fun getNewListSize() = newList.size

}
