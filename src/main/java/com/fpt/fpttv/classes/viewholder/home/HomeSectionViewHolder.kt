/*
 * Binds one home-screen section: an optional title above a horizontal list of HomeItem cards.
 * initViews builds the inner RecyclerView once, with spacing, a touch listener, a horizontal
 * layout manager and a HomeItemAdapter that picks a layout and a view holder per item style. bind
 * then sets the title, padding, height and list data for the current HomeSection. Taps inside the
 * inner list are wrapped in a Bundle and passed up through this holder's own itemClick, so the
 * section's listener receives the item-level events. bind casts the adapter to HomeItemAdapter, so
 * it assumes the adapter set in initViews is still attached.
 */
package com.fpt.fpttv.classes.viewholder.home

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fpt.fpttv.classes.adapter.HomeItemAdapter
import com.fpt.fpttv.classes.base.BaseViewHolder
import com.fpt.fpttv.classes.base.RVClickListener
import com.fpt.fpttv.classes.decoration.ItemDecorationList
import com.fpt.fpttv.classes.util.extension.gone
import com.fpt.fpttv.classes.util.extension.visible
import com.fpt.fpttv.classes.view.OnCustomItemTouchListener
import com.fpt.fpttv.data.model.entity.HomeItem
import com.fpt.fpttv.data.model.entity.HomeItemStyle
import com.fpt.fpttv.data.model.entity.HomeSection
import vn.belvelin.truyenhinh.foxy.R
import kotlin.reflect.KClass
import kotlinx.android.synthetic.main.layout_rv_home_section2.view.*

class HomeSectionViewHolder(itemView: View, clickListener: RVClickListener<HomeSection>) :
        BaseViewHolder<HomeSection>(itemView, clickListener) {

    override fun bind() {
        // A null data ends bind at once and leaves the views as they were last bound.
        with(data ?: return) {
            when (style) {
                // Event and poster-event sections are kept out of the recycled pool. Every other
                // style is marked recyclable again on each bind.
                HomeItemStyle.STYLE_EVENT, HomeItemStyle.STYLE_POSTER_EVENT -> setIsRecyclable(false)
                else -> setIsRecyclable(true)
            }

            // Hiding the title with gone() removes its space too, so a section without a title
            // starts directly with its list.
            if (title.isNullOrBlank()) {
                containerView.tvHomeSectionTitle2.gone()
            } else {
                containerView.tvHomeSectionTitle2.visible()
                containerView.tvHomeSectionTitle2.text = title
            }

            // The three poster styles sit flush with no padding. Every other style gets a left
            // inset of the dp10 dimension, so its first card does not touch the screen edge.
            when (style) {
                HomeItemStyle.STYLE_POSTER, HomeItemStyle.STYLE_POSTER_LIVE -> containerView.rvHomeListSection2?.setPadding(0, 0, 0, 0)
                HomeItemStyle.STYLE_POSTER_EVENT -> containerView.rvHomeListSection2?.setPadding(0, 0, 0, 0)
                else -> containerView.rvHomeListSection2?.setPadding(containerView.rvHomeListSection2.context.resources.getDimensionPixelSize(R.dimen.dp10), 0, 0, 0)
            }

            // An empty or null list collapses the row to zero height instead of removing it from
            // the outer list, so outer positions stay unchanged.
            if (listItem.isNullOrEmpty()) {
                itemView.layoutParams.height = 0
            } else {
                // A holder that was collapsed for an empty section gets WRAP_CONTENT back. A
                // height already set to something else is left alone.
                if (itemView.layoutParams.height == 0) {
                    itemView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                }
                // The fall-down animation is loaded again on every bind. It is scheduled after
                // setData, so the newly bound cards animate on the next layout pass.
                containerView.rvHomeListSection2.layoutAnimation = AnimationUtils.loadLayoutAnimation(
                    containerView.rvHomeListSection2.context,
                    R.anim.layout_animation_fall_down
                )
                containerView.rvHomeListSection2.invalidate()
                (containerView.rvHomeListSection2?.adapter as HomeItemAdapter).setData(listItem)
                containerView.rvHomeListSection2.scheduleLayoutAnimation()
            }
        }
    }

    override fun initViews() {
        // A tap on the row itself reports the section with no extra Bundle.
        containerView.setOnClickListener { itemClick() }
        // The title and the more icon open the section's full list, as on the category rows.
        containerView.tvHomeSectionTitle2.setOnClickListener { doActionMore(it) }
        containerView.ivSectionMore.setOnClickListener { doActionMore(it) }
        //add margin end every item
        containerView.rvHomeListSection2.addItemDecoration(
            ItemDecorationList(
                containerView.rvHomeListSection2.context.resources.getDimensionPixelSize(R.dimen.dp5),
                0,
                false
            )
        )
        //custom touch listener
        containerView.rvHomeListSection2.addOnItemTouchListener(
            OnCustomItemTouchListener()
        )
        // Items scroll horizontally in normal order, not reversed.
        with(containerView.rvHomeListSection2) {
            layoutManager = LinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false)
            // The two maps below are keyed by the same thirteen styles, so every style has both a
            // layout and a holder class. The three "more" styles share HomeMoreViewHolder, and
            // STYLE_OTHER uses the normal preview layout and holder.
            adapter = HomeItemAdapter(
                layoutID = hashMapOf<Int, Int>().apply {
                    put(HomeItemStyle.STYLE_POSTER, R.layout.rv_item_home2_poster)
                    put(HomeItemStyle.STYLE_POSTER_EVENT, R.layout.rv_item_home2_poster_event)
                    put(HomeItemStyle.STYLE_POSTER_LIVE, R.layout.rv_item_home2_poster_live)
                    put(HomeItemStyle.STYLE_CATEGORY, R.layout.rv_item_home2_category)
                    put(HomeItemStyle.STYLE_EVENT, R.layout.rv_item_home2_event)
                    put(HomeItemStyle.STYLE_LIVE, R.layout.rv_item_home2_live)
                    put(HomeItemStyle.STYLE_NORMAL, R.layout.rv_item_home2_preview_item)
                    put(HomeItemStyle.STYLE_PROGRESS, R.layout.rv_item_home2_recent_preview_item)
                    put(HomeItemStyle.STYLE_SPORT, R.layout.rv_item_home2_sport)
                    put(HomeItemStyle.STYLE_SMALL_MORE, R.layout.rv_item_home2_small_more)
                    put(HomeItemStyle.STYLE_BIG_MORE, R.layout.rv_item_home2_big_more)
                    put(HomeItemStyle.STYLE_CATEGORY_MORE, R.layout.rv_item_home2_category_more)
                    put(HomeItemStyle.STYLE_OTHER, R.layout.rv_item_home2_preview_item)// other not support
                }.toMap(),

                vhClass = hashMapOf<Int, KClass<out BaseViewHolder<HomeItem>>>().apply {
                    put(HomeItemStyle.STYLE_POSTER, HomeItemPosterViewHolder::class)
                    put(HomeItemStyle.STYLE_POSTER_EVENT, HomeItemPosterEventViewHolder::class)
                    put(HomeItemStyle.STYLE_POSTER_LIVE, HomeItemPosterLiveViewHolder::class)
                    put(HomeItemStyle.STYLE_CATEGORY, HomeItemCategoryViewHolder::class)
                    put(HomeItemStyle.STYLE_EVENT, HomeItemEventViewHolder::class)
                    put(HomeItemStyle.STYLE_LIVE, HomeItemLiveViewHolder::class)
                    put(HomeItemStyle.STYLE_NORMAL, HomeItemNormalViewHolder::class)
                    put(HomeItemStyle.STYLE_PROGRESS, HomeItemRecentViewHolder::class)
                    put(HomeItemStyle.STYLE_SPORT, HomeItemSportViewHolder::class)
                    put(HomeItemStyle.STYLE_SMALL_MORE, HomeMoreViewHolder::class)
                    put(HomeItemStyle.STYLE_BIG_MORE, HomeMoreViewHolder::class)
                    put(HomeItemStyle.STYLE_CATEGORY_MORE, HomeMoreViewHolder::class)
                    put(HomeItemStyle.STYLE_OTHER, HomeItemNormalViewHolder::class)// other not support
                }.toMap(),
                listener = object : RVClickListener<HomeItem?> {
                    // The tapped HomeItem travels under the "DATA" key, so a receiver of the outer
                    // itemClick reads the item from the Bundle, not from the section.
                    override fun onItemClick(position: Int, data: HomeItem?) {
                        val bundle = Bundle()
                        bundle.putParcelable("DATA", data)
                        itemClick(bundle)
                    }

                    override fun onSubItemClick(position: Int, data: HomeItem?, action: Int) {
                        val bundle = Bundle()
                        bundle.putParcelable("DATA", data)
                        // The "rotation" flag is true for every sub-element except tvRecentName.
                        // For example, a tap on tvRecentName gives rotation=false, and a tap on
                        // any other view id gives true.
                        if (action != R.id.tvRecentName)
                            bundle.putBoolean("rotation", true)
                        else bundle.putBoolean("rotation", false)
                        itemClick(bundle)
                    }

                    // A Bundle built by the item holder is forwarded as it is, possibly null,
                    // without adding "DATA".
                    override fun onSubItemClick(position: Int, extra: Bundle?, action: Int) {
                        itemClick(extra)
                    }

                    // Long presses on items are ignored.
                    override fun onItemLongClick(position: Int, data: HomeItem?) {
                    }

                    override fun onItemElementClick(position: Int, data: HomeItem?) {
                        // Both element-click callbacks go to the section holder's
                        // onItemElementClick without the item's position or data.
                        this@HomeSectionViewHolder.onItemElementClick()
                    }

                    override fun onSecondElementClick(position: Int, data: HomeItem?) {
                        this@HomeSectionViewHolder.onItemElementClick()
                    }

                    // Third-element clicks are ignored.
                    override fun onThirdElementClick(position: Int, data: HomeItem?, itemView: View) {
                    }
                }
            ).apply { setHasStableIds(true) }
        }
    }
}
