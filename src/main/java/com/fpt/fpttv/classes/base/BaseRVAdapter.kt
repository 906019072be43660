/*
 * Holds a mutable item list for a RecyclerView and keeps the view in step with it: each mutator
 * changes listData and then sends a matching notify call, which is a targeted range, a full
 * refresh or DiffUtil updates. Every row inflates the same layout, and its holder is built by
 * reflection with the shared click listener. Binding passes the item through set and then bind.
 * Attach and detach recreate or cancel each holder's coroutine scope.
 */
package com.fpt.fpttv.classes.base

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import kotlin.reflect.KClass

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive

/**
 * General RecyclerView Adapter used for all types of item layout
 */

abstract class BaseRVAdapter<TYPE>(
    private var layoutId: Int,
    private var vhClass: KClass<out BaseViewHolder<TYPE>>,
    private var clickListener: RVClickListener<TYPE>?
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    BindableAdapter<TYPE> {

    /**
     * This is the live list, so changes made to it directly or through getListData send no notify
     * call.
     */
    @JvmField var listData: ArrayList<TYPE> = ArrayList()

    override fun getItemCount() = listData.size

    override fun getListData(): ArrayList<TYPE> {
        return listData
    }

    override fun addMoreData(data: List<TYPE>) {
        // The old size is the first new position: with 5 items and 3 added, positions 5 to 7 are
        // announced.
        val size = listData.size
        listData.addAll(data)
        notifyItemRangeInserted(size, data.size)
    }

    override fun setData(data: List<TYPE>) {
        listData.clear()
        listData.addAll(data)
        notifyDataSetChanged()
    }

    fun <DIFF: BaseDiffUtil<TYPE>> setData(newData: List<TYPE>, diffCallback:DIFF) {
        diffCallback.oldList = listData
        diffCallback.newList = newData
        // The diff must be computed before listData is cleared, because the callback was handed
        // listData as its old list.
        val diffResult = DiffUtil.calculateDiff(diffCallback)
        listData.clear()
        listData.addAll(newData)
        diffResult.dispatchUpdatesTo(this)
    }

    override fun clearData() {
        listData.clear()
        notifyDataSetChanged()
    }

    override fun updateData(position: Int, data: TYPE) {
        // There is no bounds check here, so an invalid position throws from the list.
        listData[position] = data
        notifyItemRangeChanged(position, 1)
    }

    override fun addMoreData(data: TYPE) {
        listData.add(data)
        notifyItemInserted(listData.size - 1)
    }

    override fun removeItem(position: Int) {
        if (position < 0 || position >= listData.size) return
        listData.removeAt(position)
        notifyItemRangeRemoved(position, 1)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
        var holder: BaseViewHolder<TYPE>
        // Instantiate the holder through its first constructor (itemView, clickListener)
        vhClass.constructors.toTypedArray()[0].call(view, clickListener).apply {
            holder = this
        }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolder<*>) {
            val _holder = holder as ViewHolder<TYPE>
            val data = listData[position]
            _holder.set(data)
            _holder.bind()
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // Payloads are not read, so every partial update rebinds the whole item like the
        // two-argument overload.
        if (holder is ViewHolder<*>) {
            val _holder = holder as ViewHolder<TYPE>
            _holder.set(listData[position])
            _holder.bind()
        }
    }

    override fun isEmpty() = this.listData.isNullOrEmpty()

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        runCatching {
            val vh = (holder as BaseViewHolder<*>)
            // A scope is created when none exists or the previous one was cancelled, so an active scope is kept.
            if(vh.scope?.isActive != true) {
                // The holder's own job is reused only while active; once onStop has cancelled it,
                // a fresh Job is used. Errors, such as a holder that is not a BaseViewHolder, are
                // caught and dropped.
                vh.scope = CoroutineScope(Dispatchers.Default + (vh.job.takeIf { it.isActive } ?: Job()))
            }
        }.exceptionOrNull()?.message
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        runCatching {
            (holder as BaseViewHolder<*>).onStop()
        }.exceptionOrNull()?.message
    }
}
