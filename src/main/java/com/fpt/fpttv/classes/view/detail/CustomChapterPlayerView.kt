/*
 * Shows the player's chapters as a horizontally paged grid. setDataChapter splits the chapter list
 * into pages of getMaximumItemPerPage items and hands them to ViewPlayerChapterAdapter, one
 * ViewPager2 item per page. setRowRecyclerView should run before setDataChapter, because the page
 * size comes from the row count it computes. setSelectedChapter and the adapter's onItemClick
 * callback share oldAdapterClick, oldPosClick and oldData so that one chapter is focused at a
 * time: the previous chapter's flag is cleared before the new one is marked. A click also reports
 * the chapter's position in the whole list to the listener and hides the view.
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
import com.fpt.fpttv.classes.adapter.ViewPlayerChapterAdapter
import com.fpt.fpttv.classes.base.BaseDaggerActivity_MembersInjector
import com.fpt.fpttv.data.model.entity.ChapterItem
import vn.belvelin.truyenhinh.foxy.R

class CustomChapterPlayerView : LinearLayout, ViewPlayerChapterAdapter.OnChapterPlayerClick {

    private val TAG = "PlayerChapter"
    /**
     * Receives chapter picks and close events. It may stay null, and then clicks only change focus
     * and visibility.
     */
    private var mOnInteractListener: ChapterPlayerInteractListener? = null
    private lateinit var viewPagerChapterAdapter: ViewPlayerChapterAdapter

    /**
     * Number of rows that fit on one page. It stays at 4 until setRowRecyclerView replaces it, and
     * a value of 0 makes setDataChapter and setSelectedChapter do nothing.
     */
    private var maximumRowPerPage: Int = 4
    /**
     * Page index and in-page index of the focused chapter. A value of -1 in both means nothing is
     * focused yet, so the next selection has no old item to clear.
     */
    private var oldAdapterClick = -1
    private var oldPosClick = -1
    /**
     * Pages handed to the adapter; setDataChapter rebuilds this list in place.
     */
    var listPageAdapter: ArrayList<ArrayList<ChapterItem>> = arrayListOf()
    /**
     * The item whose isFocused flag is cleared when focus moves to another slot.
     */
    private var oldData: ChapterItem = ChapterItem()

    private fun getMaximumItemPerPage(): Int {
        // Each row counts as five items, so 4 rows give 20 items per page.
        return maximumRowPerPage * 5//maximumRowPerPage = recyclerView's size / item's height
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.player_ui_chapter, this, true)

        attrs?.let {
            val styledAttrs = context.theme.obtainStyledAttributes(
                it,
                styleable.CustomChapterPlayerView,
                0,
                0
            )
            styledAttrs?.apply {
                getColor(0, ContextCompat.getColor(context, R.color.colorWhite))
                recycle()
            }
        }
        findViewById<ImageView>(R.id.ivCloseChapterPlayer).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View) {
                // The listener is told first, then this view is passed to
                // BaseDaggerActivity_MembersInjector.gone.
                mOnInteractListener?.onClickClose()
                BaseDaggerActivity_MembersInjector.gone(this@CustomChapterPlayerView)
            }
        })
        findViewById<ViewPager2>(R.id.vpPlayerChapter).apply {
            orientation = ViewPager2.ORIENTATION_HORIZONTAL
            // The adapter gets this view as its click callback, so chapter taps arrive in
            // onItemClick.
            viewPagerChapterAdapter =
                ViewPlayerChapterAdapter(context, R.layout.recycleview_viewpager2, this@CustomChapterPlayerView)
            adapter = viewPagerChapterAdapter
        }
    }

    fun setOnInteractListener(listener: ChapterPlayerInteractListener) {
        mOnInteractListener = listener
    }

    fun setDataChapter(data: List<ChapterItem>) {
        val listChapter = ArrayList(data)
        val itemPerPage = maximumRowPerPage * 5

        val numberChapter = listChapter.size

        // An empty list leaves the previous pages and the focus state untouched.
        if(listChapter.size>0) {

            if (maximumRowPerPage > 0) {
                var numberPackRecyclerView = numberChapter / itemPerPage

                // The focus indices are reset because old page positions no longer match the new
                // pages.
                listPageAdapter.clear()
                oldAdapterClick = -1
                oldPosClick = -1

                // Example with 20 per page: 45 chapters give numberPackRecyclerView 2 and pages of
                // 20, 20 and 5. With 40 chapters the third pass starts at 40, which equals the
                // size, so no empty page is added. Twenty or fewer chapters go to the single-page
                // branch.
                if (numberChapter > itemPerPage) {
                    for (index in 0..numberPackRecyclerView) {
                        val list: ArrayList<ChapterItem> = arrayListOf()
                        var startPack: Int = itemPerPage * index
                        val endPack = if ((itemPerPage * (index + 1)) > listChapter.size) {
                            listChapter.size
                        } else {
                            itemPerPage * (index + 1)
                        }
                        if (startPack != listChapter.size) {
                            while (startPack < endPack) {
                                list.add(listChapter[startPack])
                                startPack++
                            }
                            listPageAdapter.add(list)
                        }
                    }
                } else {
                    val firstList = arrayListOf<ChapterItem>()
                    for (item in listChapter.indices) {
                        firstList.add(listChapter[item])
                    }
                    listPageAdapter.add(firstList)
                }

                viewPagerChapterAdapter.setListAdapter(listPageAdapter)
            }
        }
    }

    fun setRowRecyclerView(heightRecyclerView: Int) {
        val birds = resources.getDimension(R.dimen.dp12)
        val bulls = resources.getDimension(R.dimen.dp50)
        // Each row takes dp50 of item height plus dp12 of gap.
        val heightPerItem = bulls + birds
        maximumRowPerPage = (heightRecyclerView / heightPerItem).toInt()
        // The floor division can miss a last row whose trailing gap does not fit. If dp12 and dp50
        // resolve to 12 and 50 px and the height is 300, 300/62 gives 4, yet 4*62+62-12=298 fits,
        // so the count becomes 5.
        if ((maximumRowPerPage * heightPerItem + heightPerItem - birds) <= heightRecyclerView) {
            maximumRowPerPage++
        }
    }

    /**Point a special chapter*/
    fun setSelectedChapter(pos: Int, data: ChapterItem?) {
        if (getMaximumItemPerPage() == 0) return
        // Turns a position in the whole list into a page and a slot; with 20 items per page, pos
        // 45 gives page 2, slot 5.
        val ct = (pos / getMaximumItemPerPage())
        val posOfChapterInPageInt = pos - (ct * getMaximumItemPerPage())

        // The first selection only records the slot, and selecting the focused slot again does
        // nothing. Otherwise the old item is unfocused and redrawn before the stored slot moves.
        if (oldAdapterClick == -1) {
            oldAdapterClick = ct
            oldPosClick = posOfChapterInPageInt
        } else if (oldAdapterClick == ct && posOfChapterInPageInt == oldPosClick) {
            return
        } else {
            oldData.isFocused = false
            viewPagerChapterAdapter.setDataItem(this.oldData, oldAdapterClick, oldPosClick)
            oldAdapterClick = ct
            oldPosClick = posOfChapterInPageInt

        }
        // With null data no slot is kept, and nothing is focused, redrawn or scrolled
        // to.
        if (data != null) {
            oldData = data
            data.isFocused = true
        } else {
            oldAdapterClick = -1
            oldPosClick = -1
        }
        if (data != null) {
            // Redraws the newly focused item and animates the pager to its page.
            viewPagerChapterAdapter.setDataItem(data, ct, posOfChapterInPageInt)

            val currentLL = findViewById<ViewPager2>(R.id.vpPlayerChapter)
            currentLL.setCurrentItem(ct, true)
        }
    }

    /**
     * The adapter calls this with the tapped slot's page (positionAdapter) and its index within
     * that page; the focus handling mirrors setSelectedChapter.
     */
    override fun onItemClick(pos: Int, data: ChapterItem?, positionAdapter: Int) {
        /**Position in Adapter **/
        if (oldAdapterClick == -1) {
            oldAdapterClick = positionAdapter
            oldPosClick = pos
        } else if (this.oldAdapterClick == positionAdapter && pos == oldPosClick) {
            return
        } else {
            this.oldData.isFocused = false
            viewPagerChapterAdapter.setDataItem(oldData, this.oldAdapterClick, oldPosClick)
            this.oldAdapterClick = positionAdapter
            oldPosClick = pos
        }
        if (data != null) {
            oldData = data
            data.isFocused = true
        }
        if (data != null) {
            viewPagerChapterAdapter.setDataItem(data, positionAdapter, pos)
            // Converts back to a whole-list index: page 1, slot 3, with 20 per page, gives 23.
            val positionOfVOD = positionAdapter * getMaximumItemPerPage() + pos

            mOnInteractListener?.onClickChapter(positionOfVOD, data)
            // After the chapter is reported, the listener also gets a close event and the view
            // sets itself to GONE.
            mOnInteractListener?.onClickClose()
            visibility = View.GONE
        }
    }

    /**
     * Implemented by the host to receive the chosen chapter with its whole-list position and to
     * react when the panel closes.
     */
    interface ChapterPlayerInteractListener {
        fun onClickChapter(pos: Int, data: ChapterItem)

        fun onClickClose()
    }
}
