/*
 * Contract for adapters whose item list can be replaced, appended to, edited by position or
 * cleared.
 */
package com.fpt.fpttv.classes.base

interface BindableAdapter <TYPE> {
    fun setData(data: List<TYPE>)
    fun isEmpty(): Boolean
    fun clearData()

    fun getListData(): ArrayList<TYPE>

    fun addMoreData(content: TYPE)

    fun removeItem(pos: Int)

    fun updateData(pos: Int, data: TYPE)

    fun addMoreData(contents: List<TYPE>)
}
