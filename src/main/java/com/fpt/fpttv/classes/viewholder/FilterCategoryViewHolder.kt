/*
 * Shows one filter category as a title plus up to two horizontal rows of filter items, and keeps
 * at most one item selected per category. The first ROW_ITEM items go to row 1 and the rest go to
 * row 2. The category's currentSelect holds an index in the full items list, so row 2 positions
 * are shifted up by ROW_ITEM when stored and shifted back down when notifying. Each row's listener
 * runs after FilterItemViewHolder has already flipped the clicked item's isSelect. It clears the
 * previous selection, refreshes the affected cells, and then forwards the click through this
 * holder's itemClick.
 */
package com.fpt.fpttv.classes.viewholder

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fpt.fpttv.classes.adapter.BasicAdapter
import com.fpt.fpttv.classes.base.BaseViewHolder
import com.fpt.fpttv.classes.base.BindableAdapter
import com.fpt.fpttv.classes.base.RVClickListener
import com.fpt.fpttv.data.model.entity.FilterCategoryEntity
import com.fpt.fpttv.data.model.entity.FilterItemEntity
import kotlinx.android.synthetic.main.rv_item_filter_category.view.*
import vn.belvelin.truyenhinh.foxy.R

class FilterCategoryViewHolder(
    itemView: View,
    clickListener: RVClickListener<FilterCategoryEntity>
) : BaseViewHolder<FilterCategoryEntity>(itemView, clickListener) {
    companion object {
        /**
         * Number of items in the first row. Items beyond it spill into the second row.
         */
        const val ROW_ITEM = 3
    }

    /**
     * Creates new layout managers and adapters for both rows on every bind. When items is null,
     * only the title is updated and both rows keep whatever they last showed.
     */
    override fun bind() {
        containerView.tvFilterCategory.text = data?.title
        data?.run {
            items?.let {
                val rv1 = mutableListOf<FilterItemEntity>()
                val rv2 = mutableListOf<FilterItemEntity>()
                // Split example: with 5 items, indices 0 to 2 go to rv1, and indices 3 and 4 go to
                // rv2 as its positions 0 and 1. With 3 or fewer items, all of them go to rv1 and
                // rv2 stays empty.
                if (it.size < ROW_ITEM + 1) {
                    it.forEach {
                        rv1.add(it)
                    }
                } else {
                    it.forEachIndexed { index, filterItemEntity ->
                        if (index < ROW_ITEM) {
                            rv1.add(filterItemEntity)
                        } else {
                            rv2.add(filterItemEntity)
                        }
                    }
                }
                // Row 2 is hidden when everything fits in row 1, which also clears it for a
                // recycled holder that showed more items before.
                if (it.size > ROW_ITEM) {
                    containerView.rvFilterRow2.run {
                        layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                        adapter = BasicAdapter(
                            R.layout.rv_item_filter,
                            FilterItemViewHolder::class,
                            object : RVClickListener<FilterItemEntity> {
                                override fun onItemClick(i: Int, data: FilterItemEntity?) {
                                    data?.run {
                                        this@FilterCategoryViewHolder.data?.run {
                                            val preSelect = currentSelect
                                            // isSelect is already the new state here, because
                                            // FilterItemViewHolder toggles it before calling this
                                            // listener.
                                            if (data.isSelect) {
                                                /*if pre select not this*/
                                                if (preSelect != -1 && preSelect != i + ROW_ITEM) {
                                                    //set old
                                                    items?.get(preSelect)?.isSelect = false
                                                    // preSelect is a full-list index, so this picks the
                                                    // row that holds it. For example, preSelect 4 is row
                                                    // 2 position 1, and preSelect 2 is row 1 position 2.
                                                    if (preSelect < ROW_ITEM) {
                                                        containerView.rvFilterRow1.adapter?.notifyItemChanged(
                                                            preSelect
                                                        )
                                                    } else {
                                                        containerView.rvFilterRow2.adapter?.notifyItemChanged(
                                                            preSelect - ROW_ITEM
                                                        )
                                                    }
                                                }
                                                //set new
                                                this@FilterCategoryViewHolder.data?.currentSelect =
                                                    i + ROW_ITEM
                                            } else {
                                                // Tapping the selected item again leaves the
                                                // category with no selection.
                                                currentSelect = -1
                                            }
                                            //notify
                                            containerView.rvFilterRow2.adapter?.notifyItemRangeChanged(
                                                i,
                                                1
                                            )
                                        }
                                        // Forwards to this category holder's own listener after
                                        // the selection state is settled.
                                        itemClick()
                                    }
                                }
                            }
                        )
                        (getAdapter() as
                                BindableAdapter<FilterItemEntity>).setData(rv2)
                        visibility = View.VISIBLE
                        // With no item animator, the notifyItem calls above rebind cells without
                        // change animations.
                        itemAnimator = null
                    }
                } else {
                    containerView.rvFilterRow2.visibility = View.GONE
                }
                containerView.rvFilterRow1.run {
                    layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                    adapter = BasicAdapter(
                        R.layout.rv_item_filter,
                        FilterItemViewHolder::class,
                        object : RVClickListener<FilterItemEntity> {
                            override fun onItemClick(i: Int, data: FilterItemEntity?) {
                                data?.run {
                                    this@FilterCategoryViewHolder.data?.run {
                                        val preSelect = currentSelect
                                        // Same logic as row 2, but row 1 positions equal full-list
                                        // indices, so i is stored and compared without an offset.
                                        if (data.isSelect) {
                                            /*if pre select not this*/
                                            if (preSelect != -1 && preSelect != i) {
                                                //set old
                                                items?.get(preSelect)?.isSelect = false
                                                if (preSelect < ROW_ITEM) {
                                                    containerView.rvFilterRow1.adapter?.notifyItemChanged(
                                                        preSelect
                                                    )
                                                } else {
                                                    containerView.rvFilterRow2.adapter?.notifyItemChanged(
                                                        preSelect - ROW_ITEM
                                                    )
                                                }
                                            }
                                            //set new
                                            this@FilterCategoryViewHolder.data?.currentSelect = i
                                        } else {
                                            currentSelect = -1
                                        }
                                        //notify
                                        containerView.rvFilterRow1.adapter?.notifyItemRangeChanged(
                                            i,
                                            1
                                        )
                                    }
                                    // Reached for both selecting and unselecting taps, after
                                    // currentSelect has been updated.
                                    itemClick()
                                }
                            }
                        }
                    )
                    (getAdapter() as
                            BindableAdapter<FilterItemEntity>).setData(rv1)
                    // Row 1 is never hidden, because it holds all items whenever items is
                    // non-null.
                    itemAnimator = null
                }

            }
        }
    }

    /**
     * The category row itself has no click handler. itemClick is reached only through a filter
     * item tap in either row.
     */
    override fun initViews() {

    }
}
