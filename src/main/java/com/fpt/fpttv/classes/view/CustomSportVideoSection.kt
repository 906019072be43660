/*
 * Shows a titled, horizontally scrolling row that can be filled either with home items or with
 * sport playlist chapters, and reports clicks through InteractiveListener. The constructor
 * inflates the layout, reads the title and delimiter flag from XML attributes, and sets up the
 * RecyclerView. It also attaches a touch listener that decides, during each drag, whether the
 * parent may take the gesture. setDataForSection and setRVDataPlaylist each build an adapter from
 * two maps keyed the same way, one giving layouts and one giving view holder classes, and then
 * replace the RecyclerView adapter. interactiveListener must be assigned before any click reaches
 * the section.
 */
package com.fpt.fpttv.classes.view

import android.graphics.PointF
import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fpt.fpttv.R.styleable
import com.fpt.fpttv.classes.adapter.HomeItemAdapter
import com.fpt.fpttv.classes.adapter.PlaylistMultiViewAdapter
import com.fpt.fpttv.classes.base.BaseViewHolder
import com.fpt.fpttv.classes.base.RVClickListener
import com.fpt.fpttv.classes.decoration.ItemDecorationList
import com.fpt.fpttv.classes.viewholder.detail.ItemPlaylistHolder
import com.fpt.fpttv.classes.viewholder.detail.RelatedItemSportViewHolder
import com.fpt.fpttv.classes.viewholder.detail.SportPlaylistMoreViewHolder
import com.fpt.fpttv.classes.viewholder.home.HomeMoreViewHolder
import com.fpt.fpttv.data.model.entity.ChapterSportItem
import com.fpt.fpttv.data.model.entity.HomeItem
import com.fpt.fpttv.data.model.entity.HomeItemStyle

import kotlin.math.atan2
import kotlin.reflect.KClass

import kotlinx.android.synthetic.main.custom_sport_video_section.view.*

import vn.belvelin.truyenhinh.foxy.R

class CustomSportVideoSection(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs, 0, 0) {

    /**
     * Lateinit: a click on the load-more row or on an item before this is set throws
     * UninitializedPropertyAccessException.
     */
    lateinit var interactiveListener: InteractiveListener
    /**
     * Section title from XML; it is also the name passed to onClickSectionLoadMore, so the host
     * can tell sections apart.
     */
    private var txtSectionName = ""
    private var showSectionDelimiter = false

    init {
        orientation = LinearLayout.VERTICAL
        LayoutInflater.from(context).inflate(R.layout.custom_sport_video_section, this, true)

        attrs?.let {
            context.theme.obtainStyledAttributes(
                attrs, styleable.CustomSportVideoSection, 0, 0
            )?.let {
                // Index 1 of the styleable array gives the title and index 0 gives the delimiter
                // flag; a missing title becomes an empty string.
                txtSectionName = it.getString(1) ?: ""
                showSectionDelimiter = it.getBoolean(0, false)
                // The TypedArray is recycled right after reading, as the framework requires.
                it.recycle()
            }
        }

        tvDetailType.text = txtSectionName
        sectionDelimiter.visibility = if (showSectionDelimiter) View.VISIBLE else View.GONE

        rlLoadMoreChapter.setOnClickListener {
            interactiveListener.onClickSectionLoadMore(txtSectionName)
        }

        rvSectionItems.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        rvSectionItems.adapter = null
        // Guards against stacking a second spacing decoration on the same RecyclerView.
        if (rvSectionItems.itemDecorationCount == 0) {
            val dp5 = rvSectionItems.context.resources.getDimensionPixelSize(R.dimen.dp5)
            rvSectionItems.addItemDecoration(ItemDecorationList(dp5, 0))
        }

        // prevX and prevY hold the ACTION_DOWN point and are set to -1 by every action other than
        // down or move, so each move is measured against the point where the finger went down.
        val listener = object : RecyclerView.OnItemTouchListener {

            private var prevX = -1f
            private var prevY = -1f

            override fun onInterceptTouchEvent(rv: RecyclerView, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_MOVE -> {
                        // The check only runs when the row can scroll in at least one horizontal
                        // direction; otherwise the parent's interception is left as it was.
                        if (rvSectionItems.canScrollHorizontally(-1) || rvSectionItems.canScrollHorizontally(1)) {
                            if (prevX != -1f && prevY != -1f) {
                                val xDiff = prevX - event.x
                                val yDiff = prevY - event.y

                                // Returns the direction from p2 to p1 in degrees within [0, 360),
                                // taken from atan2 of the y and x differences, with negative
                                // results shifted up by 360.
                                fun getAngle(p1: PointF, p2: PointF): Float {
                                    val rad = atan2((p1.y - p2.y).toDouble(), (p1.x - p2.x).toDouble())
                                    var angle = Math.toDegrees(rad).toFloat()
                                    if (angle < 0) {
                                        angle += 360f
                                    }
                                    return angle
                                }

                                val angle = getAngle(PointF(prevX, prevY), PointF(event.x, event.y))
                                // true when the move is within 60 degrees of horizontal,
                                // so the parent must not intercept it
                                val shouldStop = when {
                                    // Each branch covers one quadrant of angle. For example, down
                                    // at (100,100) and a move to (40,80) give xDiff 60, yDiff 20
                                    // and an angle of about 18.4, so shouldStop is true; a move
                                    // from (100,100) to (80,40) gives about 71.6, so it is false.
                                    // A difference of exactly zero on either axis falls to the
                                    // else branch.
                                    xDiff > 0 && yDiff > 0 -> {
                                        angle < 60
                                    }
                                    xDiff < 0 && yDiff > 0 -> {
                                        angle - 90 > 30
                                    }
                                    xDiff < 0 && yDiff < 0 -> {
                                        angle - 180 < 60
                                    }
                                    xDiff > 0 && yDiff < 0 -> {
                                        angle - 270 > 30
                                    }
                                    else -> {
                                        false
                                    }
                                }
                                // Passing true keeps the parent from taking the horizontal drag;
                                // false hands control back so the parent may scroll vertically.
                                rv.parent.requestDisallowInterceptTouchEvent(shouldStop)
                            }
                        }
                    }
                    MotionEvent.ACTION_DOWN -> {
                        prevX = event.x
                        prevY = event.y
                    }
                    else -> {
                        prevX = -1f
                        prevY = -1f
                    }
                }
                // Always false, so the RecyclerView keeps handling its own scrolling and this
                // listener only steers the parent.
                return false
            }

            override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
            }

            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
                /* nothing */
            }
        }
        rvSectionItems.addOnItemTouchListener(listener)
    }

    /**
     * Builds a HomeItemAdapter for the list; an empty list hides the section and leaves any
     * earlier adapter on the RecyclerView.
     */
    fun setDataForSection(dataList: List<HomeItem>) {
        if (dataList.isNotEmpty()) {
            // Layouts and view holder classes share HomeItemStyle keys, so STYLE_SPORT and
            // STYLE_BIG_MORE each pair one layout with one holder; toMap gives the adapter
            // read-only copies.
            val layouts = mutableMapOf<Int, Int>()
            val viewHolders = mutableMapOf<Int, KClass<out BaseViewHolder<HomeItem>>>()
            with(layouts) {
                put(
                    // STYLE_SPORT
                    HomeItemStyle.STYLE_SPORT,
                    R.layout.preview_item_playlist_detail_sport
                )
                put(
                    // STYLE_BIG_MORE
                    HomeItemStyle.STYLE_BIG_MORE,
                    R.layout.rv_item_related_more
                )
            }
            with(viewHolders) {
                put(
                    // STYLE_SPORT
                    HomeItemStyle.STYLE_SPORT,
                    RelatedItemSportViewHolder::class
                )
                put(
                    // STYLE_BIG_MORE
                    HomeItemStyle.STYLE_BIG_MORE,
                    HomeMoreViewHolder::class
                )
            }
            val sectionAdapter =
                HomeItemAdapter(layouts.toMap(), viewHolders.toMap(), object : RVClickListener<Any> {

                    override fun onItemClick(position: Int, data: Any?) {
                        // A null item is ignored. STYLE_BIG_MORE acts like the section's load-more
                        // button, and every other style is reported as a normal item click.
                        val homeItem = data as HomeItem?
                        homeItem?.let {
                            when (homeItem.style) {
                                HomeItemStyle.STYLE_BIG_MORE -> {
                                    interactiveListener.onClickSectionLoadMore(txtSectionName)
                                }
                                else -> {
                                    interactiveListener.onClickSectionItem(position, homeItem)
                                }
                            }
                        }
                    }

                    override fun onSubItemClick(position: Int, data: Any?, subPos: Int) {
                    }

                    override fun onItemLongClick(position: Int, data: Any?) {
                    }

                    override fun onItemElementClick(position: Int, data: Any?) {
                    }

                    override fun onSecondElementClick(position: Int, data: Any?) {
                    }

                    override fun onThirdElementClick(position: Int, data: Any?, subView: View) {
                    }

                    override fun onSubItemClick(position: Int, data: Bundle?, subPos: Int) {
                    }
                })
            visibility = if (dataList.isEmpty()) View.GONE else View.VISIBLE
            sectionAdapter.setData(dataList)
            rvSectionItems.adapter = sectionAdapter
        }
        visibility = if (dataList.isEmpty()) View.GONE else View.VISIBLE
    }

    /**
     * Same flow as setDataForSection, but for ChapterSportItem rows with a
     * PlaylistMultiViewAdapter; keys 1 and 2 pair each layout with its holder class.
     */
    fun setRVDataPlaylist(dataList: List<ChapterSportItem>) {
        if (dataList.isNotEmpty()) {
            val layouts = mutableMapOf<Int, Int>()
            val viewHolders = mutableMapOf<Int, KClass<out BaseViewHolder<ChapterSportItem>>>()
            with(layouts) {
                put(
                    1,
                    R.layout.preview_item_playlist_detail_sport
                )
                put(
                    2,
                    R.layout.rv_item_related_more
                )
            }
            with(viewHolders) {
                put(
                    1,
                    ItemPlaylistHolder::class
                )
                put(
                    2,
                    SportPlaylistMoreViewHolder::class
                )
            }
            val playlistAdapter =
                PlaylistMultiViewAdapter(layouts.toMap(), viewHolders.toMap(), object : RVClickListener<Any> {
                    override fun onItemClick(position: Int, data: Any?) {
                        val homeItem = data as ChapterSportItem?
                        homeItem?.let {
                            // A view-more item triggers the section's load-more. An item with
                            // isWatching set sends no callback, and any other item goes to
                            // onClickPlaylistItem with its position.
                            when {
                                it.isViewMore -> {
                                    interactiveListener.onClickSectionLoadMore(txtSectionName)
                                }
                                !it.isWatching -> {
                                    interactiveListener.onClickPlaylistItem(position, it)
                                }
                            }
                        }
                    }

                    override fun onSubItemClick(position: Int, data: Any?, subPos: Int) {
                    }

                    override fun onItemLongClick(position: Int, data: Any?) {
                    }

                    override fun onItemElementClick(position: Int, data: Any?) {
                    }

                    override fun onSecondElementClick(position: Int, data: Any?) {
                    }

                    override fun onThirdElementClick(position: Int, data: Any?, subView: View) {
                    }

                    override fun onSubItemClick(position: Int, data: Bundle?, subPos: Int) {
                    }
                })
            visibility = if (dataList.isNotEmpty()) View.VISIBLE else View.GONE
            playlistAdapter.setData(dataList)
            rvSectionItems.adapter = playlistAdapter
        }
        visibility = if (dataList.isNotEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * Implemented by the host to react to item clicks, load-more clicks and playlist item clicks;
     * the section name tells which section fired.
     */
    interface InteractiveListener {
        fun onClickSectionItem(position: Int, data: HomeItem)
        fun onClickSectionLoadMore(sectionName: String)
        fun onClickPlaylistItem(position: Int, data: ChapterSportItem)
    }
}
