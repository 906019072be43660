/*
 * Splits downloaded chapters into pages shown by a ViewPager2, with maximumRowPerPage × 5 items on
 * each page. setRowRecyclerView sets that page size, so it has to run before setDataChapter or
 * changeChapterPlayer, which both depend on it. A selection is stored as a page index plus an
 * offset in oldAdapterClick and oldPosClick, with the item itself in oldData. changeChapterPlayer
 * converts a flat position into page and offset, while onItemClick receives both from the adapter.
 * Both move the isFocused flag through setDataItem. A tap also reports the chapter to the listener
 * and closes the panel, and the close icon only closes it.
 */
package com.fpt.fpttv.classes.view.detail

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2
import com.fpt.fpttv.R.styleable
import com.fpt.fpttv.classes.adapter.ViewOfflinePlayerChapterAdapter
import com.fpt.fpttv.classes.base.BaseDaggerActivity_MembersInjector
import com.fpt.fpttv.ui.offline.ItemDownloadChapter
import vn.belvelin.truyenhinh.foxy.R

class CustomChapterOfflinePlayerView : LinearLayout,
    ViewOfflinePlayerChapterAdapter.OnChapterPlayerClick {
    private val TAG = "PlayerChapter"
    /**
     * The pages of chapters, rebuilt by setDataChapter and passed to the pager adapter.
     */
    var listPageAdapter = arrayListOf<ArrayList<ItemDownloadChapter>>()
    /**
     * Page index of the focused chapter; -1 means nothing is selected, and the next selection then
     * only records its position.
     */
    private var oldAdapterClick = -1
    private var oldPosClick = -1
    private var oldData = ItemDownloadChapter()
    /**
     * Must be assigned before the close icon or any chapter is tapped, or the lateinit access
     * throws.
     */
    lateinit var listener: OnChapterPlayerClick
    private var listTempDataChapter = arrayListOf<ItemDownloadChapter>()
    private lateinit var viewPagerChapterAdapter: ViewOfflinePlayerChapterAdapter
    // recyclerView dynamic
    private var maximumRowPerPage = 4
    /**
     * Computed on each read, so it follows later changes to maximumRowPerPage.
     */
    val maximumItemPerPage get() = maximumRowPerPage * 5


    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0, 0) {
        LayoutInflater.from(context).inflate(
            R.layout.player_ui_chapter,
            this,
            true
        )

        val attributes = attrs?.let {
            context.theme.obtainStyledAttributes(
                it,
                styleable.CustomChapterPlayerView,
                0,
                0
            )
        }
        attributes?.let {
            val colorHeader = it.getColor(
                0,
                ContextCompat.getColor(context, R.color.colorWhite)
            )

            it.recycle()
        }
        findViewById<ImageView>(R.id.ivCloseChapterPlayer).setOnClickListener(object :
            OnClickListener {
            override fun onClick(v: View?) {
                // The listener is told first, then this view is passed to
                // BaseDaggerActivity_MembersInjector.gone.
                listener.onExitChapterPlayer()
                BaseDaggerActivity_MembersInjector.gone(this@CustomChapterOfflinePlayerView)
            }
        })
        val viewPager2 = findViewById<ViewPager2>(R.id.vpPlayerChapter)
        viewPager2.orientation = ViewPager2.ORIENTATION_HORIZONTAL
        // The adapter gets this view as its click callback, so taps come back to onItemClick
        // together with their page index.
        viewPagerChapterAdapter = ViewOfflinePlayerChapterAdapter(
            context,
            R.layout.recycleview_viewpager2,
            this
        )
        findViewById<ViewPager2>(R.id.vpPlayerChapter).adapter =
            viewPagerChapterAdapter

    }

    fun changeChapterPlayer(pos: Int, data: ItemDownloadChapter?) {
        // convert về pos cho adapter - index id chapterselected %pageAdapter
        if (maximumItemPerPage == 0) return
        // Splits the flat position into page and offset: with 20 items per page, pos 47 gives page
        // 2, item 7; the zero check above prevents division by zero.
        val indexAdapter = pos / maximumItemPerPage
        val indexItem = pos - indexAdapter * maximumItemPerPage

        // On the first selection nothing is focused yet, so there is nothing to clear.
        if (oldAdapterClick == -1) {
            oldAdapterClick = indexAdapter
            oldPosClick = indexItem
        } else {
            if (oldAdapterClick == indexAdapter
                && indexItem == oldPosClick
            ) {
                // cái đc click trc đó = cái đc click cũ : ko làm j
                return
            }
            // đổi visible cũ
            oldData.isFocused = false
            // Clears the old flag and rebinds that item on its own page at its own offset.
            viewPagerChapterAdapter.setDataItem(
                oldData,
                oldAdapterClick,
                oldPosClick
            )
            // set giá trị mới cho cái pos cũ
            oldAdapterClick = indexAdapter
            oldPosClick = indexItem
        }
        // đổi mới
        if (data != null) {
            oldData = data
            data.isFocused = true
            viewPagerChapterAdapter.setDataItem(data, indexAdapter, indexItem)
            // Smooth-scrolls the pager to the page holding the new selection.
            findViewById<ViewPager2>(R.id.vpPlayerChapter).setCurrentItem(
                indexAdapter,
                true
            );
        } else {
            // With null data, oldAdapterClick goes back to -1, so the next call is treated as a
            // first selection.
            oldAdapterClick = -1
        }
    }

    /**
     * Uses the same bookkeeping as changeChapterPlayer, but page and offset come straight from the
     * adapter; tapping the chapter that is already focused returns without notifying the listener
     * or closing.
     */
    override fun onItemClick(pos: Int, data: ItemDownloadChapter?, positionAdapter: Int) {
        if (oldAdapterClick == -1) {
            oldAdapterClick = positionAdapter
            oldPosClick = pos
        } else {
            if (oldAdapterClick == positionAdapter
                && pos == oldPosClick
            ) {
                // cái đc click trc đó = cái đc click cũ : ko làm j
                return
            }
            // đổi visible cũ
            oldData.isFocused = false
            viewPagerChapterAdapter.setDataItem(
                oldData,
                oldAdapterClick,
                oldPosClick
            )
            // set giá trị mới cho cái pos cũ
            oldAdapterClick = positionAdapter
            oldPosClick = pos
        }
        // đổi mới
        if (data != null) {
            oldData = data
            data.isFocused = true
            viewPagerChapterAdapter.setDataItem(data, positionAdapter, pos)
            // The listener receives the offset within the page, not a flat index; it is then told
            // the panel is closing, and the view sets itself GONE.
            listener.onClickPlayerChapter(data, pos, positionAdapter)
            listener.onExitChapterPlayer()
            this.visibility = GONE
        } else {
            oldAdapterClick = -1
        }
    }

    fun setDataChapter(listData: ArrayList<ItemDownloadChapter>) {


        listTempDataChapter.clear()
        // The incoming list is copied into listTempDataChapter, and a fresh ArrayList of that copy
        // is what gets paged.
        listTempDataChapter.addAll(listData)
        val listData = ArrayList(listTempDataChapter)
        // logic cho ds chapter
        val maximumPerPage = maximumRowPerPage * 5
        // An empty list or a zero row count leaves the pages and the adapter as they were.
        if (listData.size > 0 && maximumRowPerPage > 0) {

            // Example with 20 per page: 45 items give lastIndexPage 2 and pages holding 0–19,
            // 20–39 and 40–44; exactly 40 items also give 2, but page 2 starts at the list size
            // and is skipped.
            val lastIndexPage = listData.size / maximumPerPage //trang cuoi cung
            listPageAdapter.clear()
            if (listData.size > maximumPerPage) {
                for (i in 0..lastIndexPage) {
                    val listItemChapter = arrayListOf<ItemDownloadChapter>()
                    var index = i * maximumPerPage // vi tri dau cua page
                    val indexLast = (i + 1) * maximumPerPage // vi tri cuoi cua page
                    if (index == listData.size) {

                    } else {
                        if (indexLast > listData.size) {
                            // neu index vuot qua size cua dsach thi dung size ds
                            for (j in index until listData.size) {
                                // them vao ds cua page
                                listItemChapter.add(listData[j])
                            }
                        } else {
                            while (index < indexLast) {
                                listItemChapter.add(listData[index])
                                index++
                            }
                        }
                        listPageAdapter.add(listItemChapter)

                    }
                }
            } else {
                // neu size dsach be hon so luong cap nhat
                val listItemChapter = arrayListOf<ItemDownloadChapter>()
                for (size in 0 until listData.size) {
                    listItemChapter.add(listData[size])
                }
                listPageAdapter.add(listItemChapter)
            }


            // The same listPageAdapter object is passed on every call, cleared and refilled each
            // time.
            viewPagerChapterAdapter.setListAdapter(listPageAdapter)
        }
    }

    fun setRowRecyclerView(heightRecyclerView: Int) {
        // Each row takes dp50 for the chapter plus dp12 of gap.
        val otherWidth = resources.getDimension(R.dimen.dp12)
        val spacingChapter =
            otherWidth + resources.getDimension(R.dimen.dp50) // 12dp padding bottom + 50dp chapter
        maximumRowPerPage =
            (heightRecyclerView.toFloat() / spacingChapter).toInt()
        if (((maximumRowPerPage * spacingChapter) + spacingChapter - otherWidth) <= heightRecyclerView) maximumRowPerPage++
    }

    interface OnChapterPlayerClick {
        fun onClickPlayerChapter(data: ItemDownloadChapter?, pos: Int, positionAdapter: Int)
        fun onExitChapterPlayer()
    }
}
