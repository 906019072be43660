/*
 * Hosts the onboarding step of the welcome flow: a ViewPager2 of three intro pages with dot tabs,
 * plus continue and back buttons. initViews does all the setup. It requests the three page images,
 * builds the pager with a BasicAdapter that creates an OnBoardPagerViewHolder per page, fills it
 * with three IntroScreen entries, links a dot TabLayout through TabLayoutMediator, and forwards
 * the two button clicks. bind only rewinds the pager to the first page.
 */
package com.fpt.fpttv.classes.viewholder.welcome

import android.view.View
import android.widget.ImageView

import androidx.viewpager2.widget.ViewPager2

import com.fpt.fpttv.classes.adapter.BasicAdapter
import com.fpt.fpttv.classes.base.BaseDaggerActivity_MembersInjector
import com.fpt.fpttv.classes.base.BaseViewHolder
import com.fpt.fpttv.classes.base.RVClickListener
import com.fpt.fpttv.classes.util.ImageUtil
import com.fpt.fpttv.classes.util.TabLayoutMediator
import com.fpt.fpttv.data.model.entity.IntroScreen
import com.google.android.material.tabs.TabLayout

import fpt.truyenhinh.customview.borderedtextview.BorderedTextView

import vn.belvelin.truyenhinh.foxy.R

class OnBoardingViewHolder(itemView: View, clickListener: RVClickListener<Int>) :
    BaseViewHolder<Int>(itemView, clickListener) {

    override fun initViews() {
        // These are the same three drawables the pages load later, requested in page order before
        // the pager is built.
        ImageUtil.get("Default").load(R.drawable.onboarding01).fetch()
        ImageUtil.get("Default").load(R.drawable.onboarding02).fetch()
        ImageUtil.get("Default").load(R.drawable.onboarding03).fetch()
        containerView.findViewById<ViewPager2>(R.id.vpIntro).apply {
            // The adapter is given null for its listener, and OnBoardPagerViewHolder wires no
            // clicks of its own, so the pages report no clicks.
            adapter = BasicAdapter(
                R.layout.welcome_onboarding_item,
                OnBoardPagerViewHolder::class, null
            )
            (BaseDaggerActivity_MembersInjector.getAdapter(this) as BasicAdapter<IntroScreen>).setData(arrayListOf<IntroScreen>().apply {
                add(
                    IntroScreen(
                        R.drawable.onboarding01,
                        BaseDaggerActivity_MembersInjector.getString(R.string.welcome_title_1),
                        BaseDaggerActivity_MembersInjector.getString(R.string.welcome_content_1)
                    )
                )
                add(
                    IntroScreen(
                        R.drawable.onboarding02,
                        BaseDaggerActivity_MembersInjector.getString(R.string.welcome_title_2),
                        BaseDaggerActivity_MembersInjector.getString(R.string.welcome_content_2)
                    )
                )
                add(
                    IntroScreen(
                        R.drawable.onboarding03,
                        BaseDaggerActivity_MembersInjector.getString(R.string.welcome_title_3),
                        BaseDaggerActivity_MembersInjector.getString(R.string.welcome_content_3)
                    )
                )
            })
        }
        containerView.findViewById<TabLayout>(R.id.tlIntro)
            .addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                // Toggling isSelected on each tab's custom view lets the dot layout show which
                // page is current. Reselecting a tab changes nothing.
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    tab?.customView?.isSelected = true
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                    tab?.customView?.isSelected = false
                }

                override fun onTabReselected(tab: TabLayout.Tab?) {
                }

            })
        // Attached after the pager has its adapter and data. Each tab gets tab_indicator_dot as
        // its custom view, which the selection listener above then toggles.
        TabLayoutMediator(
            containerView.findViewById(R.id.tlIntro), containerView.findViewById(R.id.vpIntro),
            true
        ) { tab, _ -> tab.setCustomView(R.layout.tab_indicator_dot) }.attach()

        // Continue and back both pass a null bundle with the clicked view.
        containerView.findViewById<BorderedTextView>(R.id.tvContinues).setOnClickListener {
            itemClick(null, it)
        }

        containerView.findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            itemClick(null, it)
        }
    }

    override fun bind() {
        // Every bind returns the pager to page 0 without a scroll animation, so coming back to
        // this step starts on the first page.
        containerView.findViewById<ViewPager2>(R.id.vpIntro).setCurrentItem(0, false)
    }
}
