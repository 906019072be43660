/*
 * Base for list rows that stores the bound item, forwards clicks with the row's layout position to
 * an optional listener, and owns a coroutine scope for background work. The scope runs on
 * Dispatchers.Default under the job field. onStop cancels it, and the adapter installs a new scope
 * on the next attach.
 */
package com.fpt.fpttv.classes.base

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.extensions.LayoutContainer

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel

abstract class BaseViewHolder<TYPE>(
    itemView: View,
    protected var clickListener: RVClickListener<TYPE>?
) :
    RecyclerView.ViewHolder(itemView),
    ViewHolder<TYPE>, LayoutContainer {

    /**
     * View's data
     *
     */
    var data: TYPE? = null

    val job: CompletableJob = Job()
    var scope: CoroutineScope? = CoroutineScope(Dispatchers.Default + job)

    init {
        // initViews runs inside the base constructor, before subclass property initializers have
        // run.
        initViews()
    }

    abstract fun initViews()

    fun async(call: suspend () -> Unit) {
        // When scope is null nothing runs. Failures inside call are printed rather than
        // propagated, and the Deferred is not kept.
        scope?.async {
            try {
                call()
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    override open val containerView: View
        get() = itemView

    fun itemClick(view: View? = null) {
        if (view == null) {
            clickListener?.onItemClick(layoutPosition, data)
        } else {
            clickListener?.onSubItemClick(layoutPosition, data, view.id)
        }
    }

    fun itemClick(bundle: Bundle?, view: View? = null) {
        // Without a view, the sub-item id passed is 0.
        clickListener?.onSubItemClick(layoutPosition, bundle, view?.id ?: 0)
    }

    fun onItemElementClick() {
        clickListener?.onItemElementClick(layoutPosition, data)
    }

    override fun set(data: TYPE) {
        this.data = data
    }

    override fun setViewType(viewType: Int) {}

    open fun onStop() {
        scope?.cancel()
    }
}
