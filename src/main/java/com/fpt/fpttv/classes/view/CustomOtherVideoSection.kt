/*
 * A vertical section view with an optional icon, a title and an optional delimiter, taken from XML
 * attributes, above a horizontally scrolling list of home items. The constructor reads the
 * attributes and then calls initView, which wires the header, the load-more icon and a touch
 * listener that decides whether the parent may steal a diagonal drag. setDataForSection builds a
 * new adapter for each non-empty list and shows or hides the section. Taps on the load-more icon
 * and on "more"-style items both reach interactiveListener.onClickSectionLoadMore with the section
 * title, while other items reach onClickSectionItem.
 */
package com.fpt.fpttv.classes.view

import android.content.Context
import android.graphics.PointF
import android.graphics.drawable.Drawable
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
import com.fpt.fpttv.classes.base.BaseViewHolder
import com.fpt.fpttv.classes.base.RVClickListener
import com.fpt.fpttv.classes.decoration.ItemDecorationList
import com.fpt.fpttv.classes.viewholder.home.HomeItemEventViewHolder
import com.fpt.fpttv.classes.viewholder.home.HomeItemLiveViewHolder
import com.fpt.fpttv.classes.viewholder.home.HomeItemNormalViewHolder
import com.fpt.fpttv.classes.viewholder.home.HomeMoreViewHolder
import com.fpt.fpttv.classes.viewholder.home.ItemRelatedViewHolder
import com.fpt.fpttv.data.model.entity.HomeItem
import com.fpt.fpttv.data.model.entity.HomeItemStyle

import kotlin.reflect.KClass
import kotlinx.android.synthetic.main.custom_other_video_section.view.*

import vn.belvelin.truyenhinh.foxy.R

class CustomOtherVideoSection(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs, 0, 0) {

    /**
     * Shown as the header text and also passed as the argument of every load-more callback.
     */
    private var txtSectionName: String = ""
    /**
     * Read only when a tap happens, so it must be assigned before the user can tap the load-more
     * icon or a list item.
     */
    lateinit var interactiveListener: InteractiveListener
    private var imgSectionIcon: Drawable? = null
    private var showSectionDelimiter: Boolean = false
    /**
     * Holds the adapter from the latest non-empty setDataForSection call and stays null until
     * then.
     */
    var adapterRV: HomeItemAdapter? = null

    init {
        orientation = LinearLayout.VERTICAL
        // Attaching to this view lets the synthetic references used in initView resolve against
        // the inflated children, so inflation must come first.
        LayoutInflater.from(context).inflate(R.layout.custom_other_video_section, this, true)
        if (attrs != null) {
            val custom = context.theme.obtainStyledAttributes(attrs, styleable.CustomOtherVideoSection, 0, 0)
            if (custom != null) {
                imgSectionIcon = custom.getDrawable(1)
                txtSectionName = custom.getString(2) ?: ""
                showSectionDelimiter =
                    custom.getBoolean(0, false)
                // All values are copied out before the TypedArray is recycled, since it may not be
                // read afterwards.
                custom.recycle()
            }
        }
        // Runs after the attributes are read, so the header shows the XML values rather than the
        // defaults.
        initView()
    }

    fun initView() {
        if (imgSectionIcon != null) {
            ivSectionIcon.setImageDrawable(imgSectionIcon)
        }
        tvSectionName.text = txtSectionName
        sectionDelimiter.visibility = if (showSectionDelimiter) View.VISIBLE else View.GONE
        // The click goes through interactiveListener at tap time, passing the current section
        // title.
        ivSectionLoadMore.setOnClickListener {
            interactiveListener.onClickSectionLoadMore(txtSectionName)
        }
        rvSectionItems.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // The list stays empty until setDataForSection installs an adapter.
        rvSectionItems.adapter = null
        // The count check keeps a single spacing decoration if initView is called again.
        if (rvSectionItems.itemDecorationCount == 0) {
            rvSectionItems.addItemDecoration(ItemDecorationList(context.resources.getDimensionPixelSize(R.dimen.dp5), 0))
        }
        rvSectionItems.addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
            // A value of -1 marks that no ACTION_DOWN position is recorded for the current
            // gesture.
            private var prevX: Float = -1f
            private var prevY: Float = -1f

            override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {

            }

            // Always returns false, so the RecyclerView never takes the gesture here; it only
            // tells its parent whether to keep out of it.
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                when (e.action) {
                    MotionEvent.ACTION_DOWN -> {
                        prevX = e.x
                        prevY = e.y
                    }
                    MotionEvent.ACTION_MOVE -> {
                        // When the content fits and cannot scroll either way, the parent's
                        // interception is left unchanged.
                        if (!rvSectionItems.canScrollHorizontally(-1) && !rvSectionItems.canScrollHorizontally(1)
                        ) {
                            return false
                        }
                        // A move with no recorded start point, for example after a reset, is
                        // ignored.
                        if (prevX == -1f || prevY == -1f) {
                            return false
                        }
                        // Both differences are the start point minus the current point, so a
                        // positive x means the finger moved left and a positive y means it moved
                        // up.
                        val xDifference = prevX - e.x
                        val yDifference = prevY - e.y
                        val prevTouchPoint = PointF(prevX, prevY)
                        val curTouchPoint = PointF(e.x, e.y)
                        // Direction of the move in degrees, normalized to [0, 360)
                        var angle = Math.toDegrees(
                            Math.atan2(
                                (prevTouchPoint.y - curTouchPoint.y).toDouble(),
                                (prevTouchPoint.x - curTouchPoint.x).toDouble()
                            )
                        ).toFloat()
                        if (angle < 0) {
                            angle += 360f
                        }
                        // In each branch, true means the drag lies within 60 degrees of
                        // horizontal. Example: left 10 and up 10 gives 45 degrees, below 60, so
                        // true. Left 10 and up 20 gives about 63 degrees, so false. Right 10 and
                        // up 10 gives 135, and 135 - 90 = 45 > 30, so true. A move with a zero x
                        // or y difference falls to the else branch.
                        val disallowIntercept =
                            if (xDifference > 0 && yDifference > 0) { //Bottom right to top left
                                angle < 60
                            } else if (xDifference < 0 && yDifference > 0) { //Bottom left to top right
                                angle - 90 > 30
                            } else if (xDifference < 0 && yDifference < 0) { //Top left to bottom right
                                angle - 180 < 60
                            } else if (xDifference > 0 && yDifference < 0) { //Top right to bottom left
                                angle - 270 > 30
                            } else {
                                false
                            }
                        // This is re-evaluated on every move, so passing false hands interception
                        // back to the parent partway through a gesture.
                        rv.parent.requestDisallowInterceptTouchEvent(disallowIntercept)
                    }
                    else -> {
                        // Any other action, such as ACTION_UP or ACTION_CANCEL, clears the start
                        // point so the next gesture needs a fresh ACTION_DOWN.
                        prevX = -1f
                        prevY = -1f
                    }
                }
                return false
            }

            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {

            }
        })
    }

    /**
     * relatedVideo is only forwarded to onClickSectionItem. An empty list keeps whatever adapter
     * is already set and just hides the section.
     */
    fun setDataForSection(dataList: List<HomeItem>, relatedVideo: Boolean) {
        if (dataList.isNotEmpty()) {
            // Keys are the style codes named in the trailing comments. Both maps share the same
            // eight keys, so each style gets a layout and a view holder. Several styles reuse the
            // same layout or holder.
            val itemTypeLookup = hashMapOf(
                7 to R.layout.rv_item_home2_small_event, // STYLE_EVENT
                6 to R.layout.rv_item_home2_small_live, // STYLE_LIVE
                10 to R.layout.rv_item_home2_small_more, // STYLE_BIG_MORE
                3 to R.layout.rv_item_home2_preview_item, // STYLE_NORMAL
                9 to R.layout.rv_item_home2_small_more, // STYLE_SMALL_MORE
                15 to R.layout.rv_item_home2_preview_item, //STYLE_OTHER
                13 to R.layout.preview_item_related, // STYLE_HORIZONTAL_LABEL
                14 to R.layout.rv_item_related_more //STYLE_HORIZONTAL_LABEL_MORE
            )
            val viewHolderTypeLookup = hashMapOf<Int, KClass<out BaseViewHolder<HomeItem>>>(
                7 to HomeItemEventViewHolder::class, // STYLE_EVENT
                6 to HomeItemLiveViewHolder::class, // STYLE_LIVE
                10 to HomeMoreViewHolder::class, // STYLE_BIG_MORE
                3 to HomeItemNormalViewHolder::class, // STYLE_NORMAL
                9 to HomeMoreViewHolder::class, // STYLE_SMALL_MORE
                15 to HomeItemNormalViewHolder::class, //STYLE_OTHER
                13 to ItemRelatedViewHolder::class, // STYLE_HORIZONTAL_LABEL
                14 to HomeMoreViewHolder::class //STYLE_HORIZONTAL_LABEL_MORE
            )
            // Of the listener's methods, only onItemClick has any effect; the others are empty.
            val rvAdapter = HomeItemAdapter(itemTypeLookup.toMap(), viewHolderTypeLookup.toMap(), object : RVClickListener<HomeItem> {
                override fun onSubItemClick(position: Int, subObject: HomeItem?, idx: Int) {
                }

                override fun onSubItemClick(position: Int, subObject: Bundle?, idx: Int) {
                }

                override fun onSecondElementClick(position: Int, subObject: HomeItem?) {
                }

                override fun onThirdElementClick(position: Int, subObject: HomeItem?, itemView: View) {

                }

                override fun onItemElementClick(position: Int, subObject: HomeItem?) {

                }

                override fun onItemLongClick(position: Int, subObject: HomeItem?) {
                }

                override fun onItemClick(position: Int, subObject: HomeItem?) {
                    if (subObject != null) {
                        // An item with a "more" style acts like the header's load-more icon. Any
                        // other item is reported with its position, and fromHeader is always false
                        // from this view.
                        when (subObject.style) {
                            HomeItemStyle.STYLE_HORIZONTAL_LABEL_MORE,
                            HomeItemStyle.STYLE_SMALL_MORE,
                            HomeItemStyle.STYLE_BIG_MORE -> {
                                interactiveListener.onClickSectionLoadMore(txtSectionName)
                            }
                            else -> {
                                interactiveListener.onClickSectionItem(
                                    position,
                                    subObject,
                                    relatedVideo,
                                    false
                                )
                            }
                        }
                    }
                }
            })
            // Inside this branch the list is non-empty, so this always sets VISIBLE.
            this.visibility = if (dataList.isEmpty()) View.GONE else View.VISIBLE
            rvAdapter.setData(dataList)
            rvSectionItems.adapter = rvAdapter
            adapterRV = rvAdapter
        }
        // This runs for both outcomes, and it is the only place that hides the section for an
        // empty list.
        this.visibility = if (dataList.isEmpty()) View.GONE else View.VISIBLE
    }

    interface InteractiveListener {
        fun onClickSectionItem(position: Int, section: HomeItem, isRelated: Boolean, fromHeader: Boolean)
        fun onClickSectionLoadMore(sectionName: String)
    }
}
