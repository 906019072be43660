/*
 * Shows a horizontal strip of chapter numbers with a load-more button underneath, and passes
 * chapter taps and load-more taps on to an optional ChapterHorizontalInteractListener.
 * setDataChapter hands a copy of the chapter list to the adapter. setSelectedChapter moves the
 * isFocused flag from the previously chosen item to the new one, rebinding both through
 * setDataPosition, and schedules a delayed scroll. oldPositionClick and oldData hold that
 * selection between calls, and updatePosition reads them later to jump back to the chosen chapter.
 */
package com.fpt.fpttv.classes.view.detail

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.fpt.fpttv.R.styleable
import com.fpt.fpttv.classes.adapter.ChapterSingleViewAdapter
import com.fpt.fpttv.classes.base.RVClickListener
import com.fpt.fpttv.classes.layoutmanager.CenterLayoutManager
import com.fpt.fpttv.classes.viewholder.chapter.ChapterSimpleViewHolder
import com.fpt.fpttv.data.model.entity.ChapterItem
import vn.belvelin.truyenhinh.foxy.R

class CustomChapterHorizontalView : LinearLayout {
    /**
     * The item last marked focused, kept so its flag can be cleared and rebound when another
     * chapter is chosen; it goes together with oldPositionClick.
     */
    var oldData: ChapterItem = ChapterItem()

    /**
     * Adapter position of the focused chapter; -1 means none, so setSelectedChapter has nothing to
     * clear and updatePosition does nothing.
     */
    var oldPositionClick: Int = -1
    lateinit var chapterViewNumberAdapter : ChapterSingleViewAdapter
    var mOnInteractListener: ChapterHorizontalInteractListener? = null

    interface ChapterHorizontalInteractListener {
        fun onClickChapter(position: Int, item: ChapterItem)
        fun onClickViewMore()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0, 0) {
        orientation = VERTICAL
        val view = LayoutInflater.from(context).inflate(R.layout.detail_chapter_horizontal, this, true)
        attrs?.let {
            context.theme.obtainStyledAttributes(
                    attrs,
                    styleable.DetailChapterView,
                    0,
                    0
            ).apply {
                recycle()
            }
        }

        chapterViewNumberAdapter = ChapterSingleViewAdapter(
            R.layout.detail_chapter_vod_item_number,
            ChapterSimpleViewHolder::class,
            object : RVClickListener<Any?> {
                override fun onItemClick(position: Int, data: Any?) {
                    // Only non-null items are forwarded, and they are cast to ChapterItem, which
                    // is the type setDataChapter supplies.
                    if (data != null) {
                        mOnInteractListener?.onClickChapter(position, data as ChapterItem)
                    }
                }

                // Only the plain item click is acted on; the remaining callbacks do nothing.
                override fun onItemLongClick(position: Int, data: Any?) {
                }

                override fun onSecondElementClick(position: Int, data: Any?) {

                }

                override fun onItemElementClick(position: Int, data: Any?) {
                }

                override fun onSubItemClick(position : Int, data : Bundle?, subPosition : Int) {
                }

                override fun onSubItemClick(position: Int, data: Any?, subPosition: Int) {
                }

                override fun onThirdElementClick(position: Int, data: Any?, itemView: View) {
                }
            })

        view.findViewById<RecyclerView>(R.id.rvChapterNumber).apply {
            adapter = chapterViewNumberAdapter
            layoutManager = CenterLayoutManager(this.context, RecyclerView.HORIZONTAL, false)
			// The count check keeps a second spacing decoration from being stacked if this setup
			// runs again on the same RecyclerView.
			if (this.itemDecorationCount == 0) {
				addItemDecoration(object : RecyclerView.ItemDecoration() {
					override fun getItemOffsets(
							outRect: Rect,
							view: View,
							parent: RecyclerView,
							state: RecyclerView.State
					) {
						val position = (view.layoutParams as RecyclerView.LayoutParams).viewLayoutPosition
						outRect.set(
								0,
								0,
								0,
								0
						)
                        // With 5 items, index 4 gets dp10 on its right and indices 0–3 get dp15; a
                        // view with no adapter position gets -1 here and so takes dp15.
                        val index = parent.getChildAdapterPosition(view)
                        val size = state.itemCount
                        // smaller spacing after the last item
                        outRect.right = if (index == size - 1) {
                            this@apply.context.resources.getDimensionPixelSize(R.dimen.dp10)
                        } else
                            this@apply.context.resources.getDimensionPixelSize(R.dimen.dp15)
					}
				})
			}
        }

        // view more click
        findViewById<RelativeLayout>(R.id.btnLoadMoreChapter).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Taps made before a listener is set are dropped.
                mOnInteractListener?.onClickViewMore()
            }
        })
    }

    fun setDataChapter(listChapter : List<ChapterItem>) {
        // The adapter gets its own ArrayList, so later edits to the caller's list don't change it;
        // the items themselves are shared.
        val copynew = ArrayList(listChapter)

        // xet chapter number
        if(copynew.isNotEmpty()) {
            // An empty list is ignored, so the adapter keeps the chapters it already shows instead
            // of being cleared.
            chapterViewNumberAdapter.setData(copynew)
        }
    }

    fun setOnInteractListener(listener: ChapterHorizontalInteractListener) {
        mOnInteractListener = listener
    }

    fun setSelectedChapter(pos : Int, data: ChapterItem?) {
        // Choosing the position that is already selected returns at once, without rebinding or
        // scrolling.
        if (oldPositionClick == pos) return
        if (oldPositionClick == pos) return

        // cu
        if (oldPositionClick != -1) {
            // Clears the old item's flag and rebinds it at its old position so it redraws
            // unfocused.
            oldData.isFocused = false
            chapterViewNumberAdapter.setDataPosition(oldPositionClick, oldData)
        }

        // moi
        oldPositionClick = pos

        // The scroll runs 500 ms later and looks the RecyclerView up again when it fires; it is
        // scheduled even when data is null.
        findViewById<RecyclerView>(R.id.rvChapterNumber).postDelayed( object: Runnable{
            override fun run() {
                findViewById<RecyclerView>(R.id.rvChapterNumber)?.apply { this.smoothScrollToPosition(pos) }
            }
        }, 500)

        // With null data no item is focused and no position is kept.
        if (data != null) {
            // Example: choosing 3 after 1 clears and rebinds item 1, sets oldPositionClick to 3,
            // then flags and rebinds item 3.
            oldData = data
            data.isFocused = true
            chapterViewNumberAdapter.setDataPosition(pos, data)
        } else {
            oldPositionClick = -1
        }
    }

    /**
     * Brings the selected chapter back into view, e.g. when the page shows again after fullscreen.
     * Nothing happens before a chapter is selected.
     */
    fun updatePosition() {
        if (oldPositionClick != -1) {
            findViewById<RecyclerView>(R.id.rvChapterNumber)?.scrollToPosition(oldPositionClick)
        }
    }
}
