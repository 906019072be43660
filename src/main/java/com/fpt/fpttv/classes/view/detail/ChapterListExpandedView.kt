/*
 * Shows one chapter list in two interchangeable layouts: a five-column grid on the first tab and a
 * single-column list on the second. Each layout has its own ChapterSingleViewAdapter, and both are
 * fed the same ChapterItem list, so a position means the same chapter in either one. Clicks from
 * both adapters go through onChapterClicked, which moves the isFocused flag and notifies the two
 * optional listeners. The last selected position and item live in oldPositionClick and oldData.
 * The tab handler, setSelectedChapter and show all read that pair, and reInitView resets it.
 */
package com.fpt.fpttv.classes.view.detail

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fpt.fpttv.R.styleable
import com.fpt.fpttv.classes.adapter.ChapterSingleViewAdapter
import com.fpt.fpttv.classes.base.BaseDaggerActivity_MembersInjector
import com.fpt.fpttv.classes.base.RVClickListener
import com.fpt.fpttv.classes.decoration.GridSpacingItemDecoration
import com.fpt.fpttv.classes.viewholder.chapter.ChapterDetailViewHolder
import com.fpt.fpttv.classes.viewholder.chapter.ChapterSimpleViewHolder
import com.fpt.fpttv.data.model.entity.ChapterItem
import com.google.android.material.tabs.TabLayout

import vn.belvelin.truyenhinh.foxy.R

class ChapterListExpandedView(context: Context, attrs: AttributeSet?) :
    LinearLayout(context, attrs, 0, 0), TabLayout.OnTabSelectedListener {

    /**
     * Index of the currently focused chapter in both adapters; -1 means nothing is selected, and
     * every unfocus or scroll step checks for it.
     */
    var oldPositionClick = -1
    var listChapterItem = arrayListOf<ChapterItem>()
    /**
     * The item last marked focused, so its isFocused flag can be cleared when another chapter is
     * chosen; starts as a blank ChapterItem.
     */
    var oldData = ChapterItem()
    lateinit var chapterViewNumberAdapter: ChapterSingleViewAdapter
    lateinit var chapterViewTitleAdapter: ChapterSingleViewAdapter

    /**
     * Notified only when the selected position actually changes, with a non-null item (a blank
     * ChapterItem stands in when the click carried null).
     */
    private var mOnInteractListener: ChapterExpandedInteractListener? = null

    /**
     * Public hook that receives the same change events as mOnInteractListener, but with the raw,
     * possibly null, item.
     */
    var onChapterClick: OnChapterClick? = null

    interface OnChapterClick {
        fun clickItem(data: ChapterItem?)
        fun changeLayout(pos: Int, data: ChapterItem?)
    }

    interface ChapterExpandedInteractListener {
        fun onClickChapter(positon: Int, data: ChapterItem)
    }

    /**
     * orientation must be set before initViews inflates the layout into this view with
     * attachToRoot true.
     */
    init {
        orientation = VERTICAL
        initViews(attrs)
    }

    private fun initViews(attrs: AttributeSet?) {
        LayoutInflater.from(context)
            .inflate(R.layout.detail_chapter_viewmore, this, true)

        attrs?.let {
            val typedArray = context.theme.obtainStyledAttributes(
                it,
                styleable.DetailChapterView, 0, 0
            )

            typedArray.recycle()
        }
        // The cancel icon passes this whole panel to BaseDaggerActivity_MembersInjector.gone
        // rather than changing anything inside it.
        findViewById<ImageView>(R.id.ivCancelChapter)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    BaseDaggerActivity_MembersInjector.gone(this@ChapterListExpandedView)
                }
            })
        var tabLayout = findViewById<TabLayout>(R.id.tabLayoutChapter)
        tabLayout.findViewById<TabLayout>(R.id.tabLayoutChapter).getTabAt(0)
            ?.select()
        tabLayout.addOnTabSelectedListener(this)
        var itemDecorationsNumberChapter = GridSpacingItemDecoration(5)
        // Both adapters share the same click handling: only onItemClick is used, and it casts the
        // untyped payload back to ChapterItem? before handing it to onChapterClicked.
        chapterViewNumberAdapter = ChapterSingleViewAdapter(
            R.layout.detail_chapter_vod_item_number,
            ChapterSimpleViewHolder::class,
            object : RVClickListener<Any?> {
                override fun onItemClick(position: Int, data: Any?) {
                    onChapterClicked(position, data as ChapterItem?)
                }

                override fun onItemElementClick(position: Int, data: Any?) {
                }

                override fun onItemLongClick(position: Int, data: Any?) {
                }

                override fun onSecondElementClick(position: Int, data: Any?) {
                }

                override fun onSubItemClick(position: Int, bundle: Bundle?, subPosition: Int) {
                }

                override fun onSubItemClick(position: Int, data: Any?, subPosition: Int) {
                }

                override fun onThirdElementClick(position: Int, data: Any?, itemView: View) {
                }
            })
        chapterViewTitleAdapter = ChapterSingleViewAdapter(
            R.layout.detail_chapter_vod_item_title,
            ChapterDetailViewHolder::class,
            object : RVClickListener<Any?> {
                override fun onItemClick(position: Int, data: Any?) {
                    onChapterClicked(position, data as ChapterItem?)
                }

                override fun onItemElementClick(position: Int, data: Any?) {
                }

                override fun onItemLongClick(position: Int, data: Any?) {
                }

                override fun onSecondElementClick(position: Int, data: Any?) {
                }

                override fun onSubItemClick(position: Int, bundle: Bundle?, subPosition: Int) {
                }

                override fun onSubItemClick(position: Int, data: Any?, subPosition: Int) {
                }

                override fun onThirdElementClick(position: Int, data: Any?, itemView: View) {
                }
            })
        findViewById<RecyclerView>(R.id.recycleViewNumberChapter).apply {
            this.adapter = chapterViewNumberAdapter
            // The span count of 5 lays the number grid out in five columns; the title list below
            // uses one column.
            this.layoutManager = GridLayoutManager(this.context, 5)
            addItemDecoration(itemDecorationsNumberChapter)
        }
        findViewById<RecyclerView>(R.id.recycleViewTitleChapter).apply {
            this.adapter = chapterViewTitleAdapter
            this.layoutManager = LinearLayoutManager(this.context)
        }
        // Tabs are rebuilt here in a fixed order, and onTabSelected relies on that order: index 0
        // for the numbers and index 1 for the titles.
        findViewById<TabLayout>(R.id.tabLayoutChapter).apply {
            removeAllTabs()
            BaseDaggerActivity_MembersInjector.addCustomTab(this, resources.getString(R.string.number_chapters))
            BaseDaggerActivity_MembersInjector.addCustomTab(this, resources.getString(R.string.number_with_title_chapters))
        }
    }

    // Moves the focus mark from the previously clicked chapter to the new one in both lists
    private fun onChapterClicked(
        position: Int,
        data: ChapterItem?
    ) {
        // Clears the old highlight first, so at most one item carries isFocused at a time; with -1
        // there is no previous item to clear.
        if (oldPositionClick != -1) {
            oldData.isFocused = false
            chapterViewNumberAdapter.setDataPosition(oldPositionClick, oldData)
            chapterViewTitleAdapter.setDataPosition(oldPositionClick, oldData)
        }
        data?.let {
            it.isFocused = true
            chapterViewNumberAdapter.setDataPosition(position, it)
            chapterViewTitleAdapter.setDataPosition(position, it)
        }
        // A repeat click on the same position still refreshes the focus mark but fires no
        // callbacks. Example: oldPositionClick 3, click 7: item 3 loses focus, item 7 gains it,
        // and the listeners get 7; clicking 7 again notifies no one.
        if (oldPositionClick != position) {
            oldPositionClick = position
            // A null item is recorded as a blank ChapterItem, so the non-null onClickChapter
            // parameter and the later oldData.isFocused write both have an object to use.
            val oldDataTemp = data ?: ChapterItem()
            oldData = oldDataTemp
            mOnInteractListener?.onClickChapter(oldPositionClick, oldDataTemp)
            onChapterClick?.changeLayout(oldPositionClick, data)
            onChapterClick?.clickItem(data)
        }

    }

    /**
     * Shows only the layout that belongs to the chosen tab and, when a chapter is selected,
     * scrolls that layout to it, so the selection stays in view after switching.
     */
    override fun onTabSelected(tab: TabLayout.Tab) {
        when (tab.position) {
            0 -> {
                findViewById<RecyclerView>(R.id.recycleViewNumberChapter).visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.recycleViewTitleChapter).visibility = View.GONE
                if (oldPositionClick != -1)
                    findViewById<RecyclerView>(R.id.recycleViewNumberChapter).scrollToPosition(
                        oldPositionClick
                    )
            }
            1 -> {
                findViewById<RecyclerView>(R.id.recycleViewNumberChapter).visibility = View.GONE
                findViewById<RecyclerView>(R.id.recycleViewTitleChapter).visibility = View.VISIBLE
                if (oldPositionClick != -1)
                    findViewById<RecyclerView>(R.id.recycleViewTitleChapter).scrollToPosition(
                        oldPositionClick
                    )
            }
        }
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
    }

    override fun onTabReselected(tab: TabLayout.Tab) {
    }

    /**
     * Resets only the tracked selection. The adapters are not called, so any item already shown as
     * focused keeps its flag until setSelectedChapter or a click replaces it.
     */
    fun reInitView() {
        oldPositionClick = -1
        oldData = ChapterItem()

    }

    /**
     * The list is copied into a new ArrayList. When the input is empty, the adapters are not
     * called and keep their previous items, even though listChapterItem becomes empty.
     */
    fun setDataChapter(listChapter: List<ChapterItem>) {
        listChapterItem = ArrayList(listChapter)
        if (listChapterItem.size > 0) {
            chapterViewNumberAdapter.setData(listChapterItem)
            chapterViewTitleAdapter.setData(listChapterItem)
        }
    }

    fun setOnInteractListener(listener: ChapterExpandedInteractListener) {
        mOnInteractListener = listener
    }

    /**
     * Applies a selection from outside: it moves the focus mark the same way a click does, but
     * always stores the new position and item and never calls either listener, so outside code can
     * sync the view without a callback loop.
     */
    fun setSelectedChapter(pos: Int, data: ChapterItem) {
        if (oldPositionClick != -1) {
            oldData.isFocused = false
            chapterViewNumberAdapter.setDataPosition(oldPositionClick, oldData)
            chapterViewTitleAdapter.setDataPosition(oldPositionClick, oldData)
        }
        data.isFocused = true
        chapterViewNumberAdapter.setDataPosition(pos, data)
        chapterViewTitleAdapter.setDataPosition(pos, data)
        oldData = data
        oldPositionClick = pos
        // Both layouts are scrolled, including the hidden one, so switching tabs later already
        // finds the chapter in place.
        findViewById<RecyclerView>(R.id.recycleViewNumberChapter).scrollToPosition(
            oldPositionClick
        )
        findViewById<RecyclerView>(R.id.recycleViewTitleChapter).scrollToPosition(
            oldPositionClick
        )
    }

    /**
     * Scrolls both layouts to the stored position without checking for -1, unlike onTabSelected.
     */
    fun show() {
        findViewById<RecyclerView>(R.id.recycleViewNumberChapter).scrollToPosition(
            oldPositionClick
        )
        findViewById<RecyclerView>(R.id.recycleViewTitleChapter).scrollToPosition(
            oldPositionClick
        )
    }
}
