/*
 * Runs a welcome walkthrough inside a single list row: a ViewPager2 of five guide pages, plus a
 * button that steps through them and then finishes. initViews preloads the page images, wires the
 * clicks, and registers a page callback that updates the button label and the "next" arrow. It
 * then creates the adapter and feeds it the five GuideScreen pages, recording their count in
 * totalPage. bind only resets the pager to the first page. Actions that leave the guide are
 * reported through itemClick with the clicked view.
 */
package com.fpt.fpttv.classes.viewholder.welcome

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.viewpager2.widget.ViewPager2

import com.fpt.fpttv.classes.adapter.BasicAdapter
import com.fpt.fpttv.classes.base.BaseDaggerActivity_MembersInjector
import com.fpt.fpttv.classes.base.BaseViewHolder
import com.fpt.fpttv.classes.base.RVClickListener
import com.fpt.fpttv.classes.util.ImageUtil
import com.fpt.fpttv.classes.util.extension.fadeInIfNotVisible
import com.fpt.fpttv.classes.util.extension.fadeOutIfVisible
import com.fpt.fpttv.data.model.entity.GuideScreen

import fpt.truyenhinh.customview.borderedtextview.BorderedTextView

import vn.belvelin.truyenhinh.foxy.R

class GuideViewHolder(itemView: View, clickListener: RVClickListener<Int>?) :
    BaseViewHolder<Int>(itemView, clickListener) {

    /**
     * Button labels are indexed by page position, so this list needs one entry for each page fed
     * to the adapter below. Both hold five.
     */
    val actionData = arrayListOf(
        BaseDaggerActivity_MembersInjector.getString(R.string.welcome_guide_item_1_action),
        BaseDaggerActivity_MembersInjector.getString(R.string.welcome_guide_item_2_action),
        BaseDaggerActivity_MembersInjector.getString(R.string.welcome_guide_item_3_action),
        BaseDaggerActivity_MembersInjector.getString(R.string.welcome_guide_item_4_action),
        BaseDaggerActivity_MembersInjector.getString(R.string.welcome_guide_item_5_action)
    )

    /**
     * Stays 0 until initViews has built the page list, and the page callback reads it to decide
     * whether a next page exists.
     */
    var totalPage = 0
    override fun bind() {
        // Each rebind starts the walkthrough again at page 0, with no scroll animation.
        containerView.findViewById<ViewPager2>(R.id.vpGuide).setCurrentItem(0, false)
    }

    override fun initViews() {
        // Fetching warms the image cache for the same five resources used as the pages' imageRes,
        // so pages can show without a load delay.
        ImageUtil.get("Default").load(2131231215).fetch(null)
        ImageUtil.get("Default").load(2131231216).fetch(null)
        ImageUtil.get("Default").load(2131231217).fetch(null)
        ImageUtil.get("Default").load(2131231218).fetch(null)
        ImageUtil.get("Default").load(2131231219).fetch(null)

        // This click and the logo click both pass the clicked view, so the listener can tell which
        // control fired.
        containerView.findViewById<TextView>(R.id.tvGuideAction).setOnClickListener {
            itemClick(null, it)
        }

        containerView.findViewById<ImageView>(R.id.ivGuideLogo).setOnClickListener {
            itemClick(null, it)
        }

        containerView.findViewById<BorderedTextView>(R.id.btvGuideAction).setOnClickListener {
            val vp = containerView.findViewById<ViewPager2>(R.id.vpGuide)
            val position = vp.currentItem
            // With 5 pages, a tap on page 3 (3 < 4) moves to page 4. A tap on page 4 is reported
            // as a click instead. With no adapter the limit is -1, so the tap is always reported.
            if (position < (vp.adapter?.itemCount ?: 0) - 1) {
                containerView.findViewById<ViewPager2>(R.id.vpGuide).setCurrentItem(position + 1, true)
            } else {
                itemClick(null, it)
            }
        }

        (containerView.findViewById<ViewPager2>(R.id.vpGuide)).apply {
            // A limit of 5 keeps all the guide pages built at once.
            offscreenPageLimit = 5
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageScrollStateChanged(state: Int) {
                    // Swiping is blocked while the pager is settling, for example during the
                    // animated move started by the button, and is allowed again once it is idle or
                    // being dragged.
                    isUserInputEnabled = when (state) {
                        ViewPager2.SCROLL_STATE_DRAGGING, ViewPager2.SCROLL_STATE_IDLE -> true
                        else -> false
                    }
                }

                override fun onPageSelected(position: Int) {
                    itemView.findViewById<BorderedTextView>(R.id.btvGuideAction).text = actionData[position]

                    // With totalPage 5, the arrow fades in on pages 0 to 3 and fades out on page
                    // 4, the last one.
                    if (position < totalPage - 1) {
                        itemView.findViewById<ImageView>(R.id.ivGuideNext).fadeInIfNotVisible(100)
                    } else {
                        itemView.findViewById<ImageView>(R.id.ivGuideNext).fadeOutIfVisible(100)
                    }
                }
            })
            // The callback is registered before the adapter is set, so page changes caused by
            // loading the data already reach it.
            adapter = BasicAdapter(R.layout.welcome_guide_item, GuidePagerViewHolder::class, null)
        }

        (containerView.findViewById<ViewPager2>(R.id.vpGuide).getAdapter() as BasicAdapter<GuideScreen>)
            .apply {
                val listScreen = arrayListOf<GuideScreen>()
                listScreen.add(
                    GuideScreen(
                        imageRes = 2131231215,
                        title = BaseDaggerActivity_MembersInjector.getString(R.string.welcome_guide_item_1_title),
                        content = BaseDaggerActivity_MembersInjector.getString(R.string.welcome_guide_item_1_content),
                        mainTitle = BaseDaggerActivity_MembersInjector.getString(R.string.welcome_guide_item_1_main_title)
                    )
                )

                listScreen.add(
                    GuideScreen(
                        imageRes = 2131231216,
                        title = BaseDaggerActivity_MembersInjector.getString(R.string.welcome_guide_item_2_title),
                        content = BaseDaggerActivity_MembersInjector.getString(R.string.welcome_guide_item_2_content),
                        mainTitle = ""
                    )
                )

                listScreen.add(
                    GuideScreen(
                        imageRes = 2131231217,
                        title = BaseDaggerActivity_MembersInjector.getString(R.string.welcome_guide_item_3_title),
                        content = BaseDaggerActivity_MembersInjector.getString(R.string.welcome_guide_item_3_content),
                        mainTitle = ""
                    )
                )

                listScreen.add(
                    GuideScreen(
                        imageRes = 2131231218,
                        title = BaseDaggerActivity_MembersInjector.getString(R.string.welcome_guide_item_4_title),
                        content = BaseDaggerActivity_MembersInjector.getString(R.string.welcome_guide_item_4_content),
                        mainTitle = ""
                    )
                )

                listScreen.add(
                    GuideScreen(
                        imageRes = 2131231219,
                        title = BaseDaggerActivity_MembersInjector.getString(R.string.welcome_guide_item_5_title),
                        content = BaseDaggerActivity_MembersInjector.getString(R.string.welcome_guide_item_5_content),
                        mainTitle = ""
                    )
                )

                // totalPage is set before setData, so any page callback that follows sees the real
                // count rather than 0.
                totalPage = listScreen.size
                setData(listScreen)
            }
    }
}
