/*
 * Extends BaseRVAdapter with an isEditEnabled flag. setData resets the flag to false before
 * handing over the list, so every newly supplied list starts outside edit mode.
 */
package com.fpt.fpttv.classes.adapter.pickprofile

import com.fpt.fpttv.classes.base.BaseRVAdapter
import com.fpt.fpttv.classes.base.BaseViewHolder
import com.fpt.fpttv.classes.base.RVClickListener

import kotlin.reflect.KClass

class PickProfileAdapter<TYPE>(
    layoutId: Int,
    vhClass: KClass<out BaseViewHolder<TYPE>>,
    listener: RVClickListener<TYPE>?,
) : BaseRVAdapter<TYPE>(layoutId, vhClass, listener) {

    var isEditEnabled: Boolean = false

    override fun setData(data: List<TYPE>) {
        isEditEnabled = false
        super.setData(data)
    }
}
