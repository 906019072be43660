/*
 * Single-layout section list whose stable item ids come from the HomeSection ids.
 */
package com.fpt.fpttv.classes.adapter

import com.fpt.fpttv.classes.base.BaseRVAdapter
import com.fpt.fpttv.classes.base.BaseViewHolder
import com.fpt.fpttv.classes.base.RVClickListener
import com.fpt.fpttv.data.model.entity.HomeSection
import kotlin.reflect.KClass

class HomeSectionAdapter<TYPE>(layoutId: Int, vhClass: KClass<out BaseViewHolder<TYPE>>, listener: RVClickListener<TYPE>?) : BaseRVAdapter<TYPE>(layoutId, vhClass, listener) {
    override fun getItemViewType(position: Int): Int = 0

    override fun getItemId(position: Int): Long {
        // The cast assumes every item is a HomeSection; any other TYPE fails here with
        // ClassCastException. The id is then converted to Long.
        val pos = listData[position] as HomeSection
        return pos.id.toLong()
    }
}
