/*
 * Single-layout list adapter: row creation comes from BaseRVAdapter with the given layout and
 * holder class, and every position reports view type 0.
 */
package com.fpt.fpttv.classes.adapter

import com.fpt.fpttv.classes.base.BaseRVAdapter
import com.fpt.fpttv.classes.base.BaseViewHolder
import com.fpt.fpttv.classes.base.RVClickListener
import kotlin.reflect.KClass

class BasicAdapter<TYPE>(layoutId: Int, vhClass: KClass<out BaseViewHolder<TYPE>>, listener: RVClickListener<TYPE>?) : BaseRVAdapter<TYPE>(layoutId, vhClass, listener) {
    override fun getItemViewType(position: Int): Int = 0
}
