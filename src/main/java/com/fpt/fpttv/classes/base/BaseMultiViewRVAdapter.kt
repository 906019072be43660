/*
 * Displays a list of items whose rows can use different layouts. Each view type maps to a layout
 * resource and to a view holder class, which is constructed by reflection. Items enter through
 * setData, which replaces listData and triggers a full refresh. On bind, the holder first gets the
 * row's view type, then its item, then builds its views with bind().
 */
package com.fpt.fpttv.classes.base

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import kotlin.reflect.KClass

abstract class BaseMultiViewRVAdapter<TYPE>(
    var layoutMap: Map<Int, Int>,
    var vhClass: Map<Int, KClass<out BaseViewHolder<TYPE>>>,
    var clickListener: RVClickListener<TYPE>?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    BindableAdapter<TYPE> {

    @JvmField val listData: ArrayList<TYPE> = ArrayList()

    override fun getItemCount(): Int {
        return listData.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Holders of any other kind are left unbound.
        if (holder is ViewHolder<*>) {
            holder.setViewType(getItemViewType(position))
            val itemViewModel = listData[position]

            (holder as ViewHolder<TYPE>).set(itemViewModel)
            holder.bind()
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The view holder class for this view type is built through its first constructor (view, click listener)
        val init = vhClass.getValue(viewType).constructors.toTypedArray()
        // getValue throws if the view type is missing from either map, and the listener is passed
        // even when it is null.
        return init[0].call(
            LayoutInflater.from(viewGroup.context)
                .inflate(layoutMap.getValue(viewType), viewGroup, false),
            clickListener
        )
    }

    override fun setData(data: List<TYPE>) {
        listData.clear()
        listData.addAll(data)
        notifyDataSetChanged()
    }

    override fun addMoreData(data: List<TYPE>) {
    }

    override fun clearData() {
    }

    override fun addMoreData(item: TYPE) {
    }

    override fun updateData(position: Int, item: TYPE) {
    }

    override fun removeItem(position: Int) {
    }

    /**
     * Returns the live list, so changes made through it skip adapter notifications.
     */
    override fun getListData(): ArrayList<TYPE> {
        return listData
    }

    override fun isEmpty() = listData.isEmpty()

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // Payloads are ignored, so partial updates still rebind the whole row.
        if (holder is ViewHolder<*>) {
            holder.setViewType(getItemViewType(position))
            val itemViewModel = listData[position]

            (holder as ViewHolder<TYPE>).set(itemViewModel)
            holder.bind()
        }
    }
}
