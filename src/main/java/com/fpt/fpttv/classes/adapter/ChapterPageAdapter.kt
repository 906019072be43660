/*
 * Lays out a chapter list as swipeable pages. setListAdapter supplies the chapters already split
 * into pages. Each page that gets bound receives a new BasicAdapter over its own sub-list, and
 * that inner adapter's clicks come back through onChapterClick with the page index added.
 * setDataItem edits one chapter in place and rebinds only its page.
 */
package com.fpt.fpttv.classes.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fpt.fpttv.classes.base.BaseViewHolder
import com.fpt.fpttv.classes.base.RVClickListener
import kotlin.reflect.KClass
import vn.belvelin.truyenhinh.foxy.R

/**
 * The pages of a chapter picker on the player: each page of the ViewPager2 is a list (the layout
 * given, whose root is a RecyclerView) showing its chapters, bound by vhClass, in a grid of five
 * columns. A tap reports the chapter with its slot in the page and the page index.
 */
abstract class ChapterPageAdapter<T : Any>(
    private val context: Context,
    private val layoutId: Int,
    private val vhClass: KClass<out BaseViewHolder<T>>
) : RecyclerView.Adapter<ChapterPageAdapter.PageHolder>() {

    /**
     * This is the same list object the caller passed, not a copy, so setDataItem also writes into
     * the caller's list.
     */
    private var pages: ArrayList<ArrayList<T>> = arrayListOf()

    protected abstract fun onChapterClick(pos: Int, data: T?, pageIndex: Int)

    fun setListAdapter(list: ArrayList<ArrayList<T>>) {
        pages = list
        notifyDataSetChanged()
    }

    /**
     * Puts data in slot position of page pageIndex and redraws that page (focus moved).
     */
    fun setDataItem(data: T, pageIndex: Int, position: Int) {
        // An unknown page, or a slot outside the page, is ignored and nothing is rebound.
        val page = pages.getOrNull(pageIndex) ?: return
        if (position !in page.indices) return
        page[position] = data
        // Rebinding the page builds a new inner adapter from the edited sub-list.
        notifyItemChanged(pageIndex)
    }

    override fun getItemCount(): Int = pages.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageHolder {
        // The cast needs the layout's root to be a RecyclerView.
        val list = LayoutInflater.from(context).inflate(layoutId, parent, false) as RecyclerView
        // MATCH_PARENT is set because ViewPager2 requires every page to fill it.
        list.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        list.layoutManager = GridLayoutManager(context, 5)
        return PageHolder(list)
    }

    override fun onBindViewHolder(holder: PageHolder, position: Int) {
        // The listener captures this value, so a tap reports the page this list was bound for. For
        // example, the third chip on page index 1 gives (2, item, 1).
        val pageIndex = position
        holder.list.adapter = BasicAdapter(
            R.layout.player_chapter_item_number,
            vhClass,
            object : RVClickListener<T> {
                override fun onItemClick(index: Int, item: T?) = onChapterClick(index, item, pageIndex)
            }
        ).apply { setData(pages[position]) }
    }

    class PageHolder(val list: RecyclerView) : RecyclerView.ViewHolder(list)
}
