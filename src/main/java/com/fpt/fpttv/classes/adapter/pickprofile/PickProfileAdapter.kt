package com.fpt.fpttv.classes.adapter.pickprofile

import com.fpt.fpttv.classes.base.BaseRVAdapter
import com.fpt.fpttv.classes.base.RVClickListener

import kotlin.reflect.KClass

class PickProfileAdapter(
    layoutId: Int,
    vhClass: KClass<*>,
    listener: RVClickListener<*>?,
) : BaseRVAdapter(layoutId, vhClass, listener) {

    var isEditEnabled: Boolean = false

    override fun setData(data: List<*>) {
        // Reset before super.setData, so anything running during that call sees edit mode off.
        isEditEnabled = false
        super.setData(data)
    }
}
