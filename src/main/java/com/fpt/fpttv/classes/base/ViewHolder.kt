/*
 * Holder contract with separate setters for view type and item, and a bind step.
 */
package com.fpt.fpttv.classes.base

interface ViewHolder<TYPE> {
    fun setViewType(type: Int)

    fun set(item: TYPE)

    fun bind()
}
