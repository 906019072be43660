package com.fpt.fpttv.classes.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fpt.fpttv.classes.base.RVClickListener
import com.fpt.fpttv.classes.viewholder.chapter.ChapterOfflineViewHolder
import com.fpt.fpttv.ui.offline.ItemDownloadChapter
import vn.belvelin.truyenhinh.foxy.R

/**
 * The pages of the chapter picker of the offline player (downloaded chapters): each page of the ViewPager2 is a list (the
 * layout given, whose root is a RecyclerView) showing its chapters in a grid of five columns. A
 * tap reports the chapter with its slot in the page and the page index.
 */
class ViewOfflinePlayerChapterAdapter(
    private val context: Context,
    private val layoutId: Int,
    private val listener: OnChapterPlayerClick
) : RecyclerView.Adapter<ViewOfflinePlayerChapterAdapter.PageHolder>() {

    interface OnChapterPlayerClick {
        fun onItemClick(pos: Int, data: ItemDownloadChapter?, positionAdapter: Int)
    }

    private var pages: ArrayList<ArrayList<ItemDownloadChapter>> = arrayListOf()

    fun setListAdapter(list: ArrayList<ArrayList<ItemDownloadChapter>>) {
        pages = list
        notifyDataSetChanged()
    }

    /**
     * Puts data in slot position of page pageIndex and redraws that page (focus moved).
     */
    fun setDataItem(data: ItemDownloadChapter, pageIndex: Int, position: Int) {
        val page = pages.getOrNull(pageIndex) ?: return
        if (position !in page.indices) return
        page[position] = data
        notifyItemChanged(pageIndex)
    }

    override fun getItemCount(): Int = pages.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageHolder {
        val list = LayoutInflater.from(context).inflate(layoutId, parent, false) as RecyclerView
        list.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        list.layoutManager = GridLayoutManager(context, 5)
        return PageHolder(list)
    }

    override fun onBindViewHolder(holder: PageHolder, position: Int) {
        val pageIndex = position
        holder.list.adapter = BasicAdapter(
            R.layout.player_chapter_item_number,
            ChapterOfflineViewHolder::class,
            object : RVClickListener<ItemDownloadChapter?> {
                override fun onItemClick(index: Int, item: ItemDownloadChapter?) = listener.onItemClick(index, item, pageIndex)
                override fun onItemElementClick(index: Int, item: ItemDownloadChapter?) {}
                override fun onSecondElementClick(index: Int, item: ItemDownloadChapter?) {}
                override fun onItemLongClick(index: Int, item: ItemDownloadChapter?) {}
                override fun onSubItemClick(mainIndex: Int, data: android.os.Bundle?, subIndex: Int) {}
                override fun onSubItemClick(mainIndex: Int, item: ItemDownloadChapter?, subIndex: Int) {}
                override fun onThirdElementClick(index: Int, item: ItemDownloadChapter?, view: android.view.View) {}
            }
        ).apply { setData(pages[position]) }
    }

    class PageHolder(val list: RecyclerView) : RecyclerView.ViewHolder(list)
}
