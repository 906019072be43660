/*
 * Extends BaseMultiViewRVAdapter so that each Int item is its own view type. That value is the key
 * used to pick the layout and view holder class from the two maps.
 */
package com.fpt.fpttv.classes.adapter.welcome

import com.fpt.fpttv.classes.base.BaseMultiViewRVAdapter
import com.fpt.fpttv.classes.base.BaseViewHolder
import com.fpt.fpttv.classes.base.RVClickListener

import kotlin.reflect.KClass

class WelcomePagerAdapter(
    layoutMap: Map<Int, Int>,
    vhClass: Map<Int, KClass<out BaseViewHolder<Int>>>,
    listener: RVClickListener<Int>?
) : BaseMultiViewRVAdapter<Int>(layoutMap, vhClass, listener) {

    override fun getItemViewType(position: Int): Int {
        return listData[position]
    }
}
