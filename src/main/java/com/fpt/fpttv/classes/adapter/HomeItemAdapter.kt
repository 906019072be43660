/*
 * Home screen item adapter that picks each row's layout and holder from the item's style and gives
 * rows stable ids.
 */
package com.fpt.fpttv.classes.adapter

import com.fpt.fpttv.classes.base.BaseMultiViewRVAdapter
import com.fpt.fpttv.classes.base.BaseViewHolder
import com.fpt.fpttv.classes.base.RVClickListener
import com.fpt.fpttv.data.model.entity.HomeItem
import kotlin.reflect.KClass

class HomeItemAdapter(layoutID: Map<Int, Int>, vhClass: Map<Int, KClass<out BaseViewHolder<HomeItem>>>, listener: RVClickListener<HomeItem>?) : BaseMultiViewRVAdapter<HomeItem>(layoutID, vhClass, listener) {
    /**
     * The style value is the key into the layoutID and vhClass maps, so each style in use needs an
     * entry in both.
     */
    override fun getItemViewType(position: Int): Int = listData[position].style

    /**
     * An empty id maps to 0; otherwise "42" gives 42L, and text that is not a number throws.
     */
    override fun getItemId(position: Int): Long = if (listData[position].id == "") 0L else listData[position].id.toLong()
}
