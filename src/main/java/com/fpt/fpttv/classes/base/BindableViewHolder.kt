package com.fpt.fpttv.classes.base

import android.view.View

/**
 * A view holder that also knows its root view's own type (a custom item view), so binding code
 * reaches it without casting itemView.
 */
abstract class BindableViewHolder<TYPE, VIEW : View>(itemView: VIEW, listener: RVClickListener<TYPE>?) :
    BaseViewHolder<TYPE>(itemView, listener) {

    // A getter, so it also works in initViews, which runs from the base constructor.
    @Suppress("UNCHECKED_CAST")
    val view: VIEW
        get() = itemView as VIEW
}
