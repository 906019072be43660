/*
 * Shows a two-tab pager of FollowFragment pages under a fixed title, each page opened with a
 * different TYPE_ID, and shows a snackbar when a page reports a deletion. onCreateView builds the
 * snackbar on the parent container before it inflates the layout. initViews then fills the pager,
 * builds the tabs and wires the back button. Each child page gets this fragment as its
 * followDeleteListener, so its deletions come back through onFollowDeleted.
 */
package com.fpt.fpttv.ui.profile

import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.fpt.fpttv.classes.adapter.SimplePageAdapter
import com.fpt.fpttv.classes.base.BaseDaggerActivity_MembersInjector
import com.fpt.fpttv.classes.base.BaseFragment
import com.fpt.fpttv.classes.util.extension.inflateView
import com.fpt.fpttv.classes.util.extension.remove
import com.fpt.fpttv.classes.view.CustomSnackbar
import com.fpt.fpttv.classes.view.CustomTabLayoutView
import com.fpt.fpttv.classes.view.CustomViewPager
import vn.belvelin.truyenhinh.foxy.R

class FollowManagerFragment : BaseFragment(), FollowFragment.FollowDeleteListener {

    private val listFragment = arrayListOf<Fragment>()
    private var customSnackBar: CustomSnackbar? = null

    override fun observeData() {

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        customSnackBar = CustomSnackbar.make(container!!, 0)
        return inflateView(R.layout.fragment_favorite, container)
    }

    override fun initViews() {
        requireView().findViewById<TextView>(R.id.tvTitleTop).text = getString(R.string.favorite_tab_follow_title)
        // Clearing the list first means a second call to initViews does not add duplicate pages to
        // the list the adapter reads.
        listFragment.clear()
        listFragment.add(FollowFragment().apply {
            arguments = Bundle().apply {
                putString("TYPE_ID", "4")
            }
            followDeleteListener = this@FollowManagerFragment
        })
        // Followed titles (series), the type FollowFragment opens as movies.
        listFragment.add(FollowFragment().apply {
            arguments = Bundle().apply {
                putString("TYPE_ID", "256")
            }
            followDeleteListener = this@FollowManagerFragment
        })

        requireView().findViewById<CustomViewPager>(R.id.vpFavorite).adapter =
            SimplePageAdapter(childFragmentManager, listFragment)
        requireView().findViewById<CustomTabLayoutView>(R.id.tabFavorite).showIndicator = false


        // The titles are added in the same order as the pages in listFragment, so the first tab
        // label goes with the TYPE_ID "4" page and the second with the "256" page.
        val TITLES = arrayOf(
            getString(R.string.more_profile_event),
            getString(R.string.more_profile_movie)
        )
        val mTabLayout = requireView().findViewById<CustomTabLayoutView>(R.id.tabFavorite)
        for (item in TITLES) {
            val newTabEventCenter = mTabLayout.newTab()
            newTabEventCenter.setCustomView(R.layout.view_tab)
            val v = newTabEventCenter.customView
            if (v != null) {
                val tabTitle = v.findViewById<TextView>(R.id.tabTitle)
                tabTitle.text = item
                tabTitle.setTextColor(ContextCompat.getColor(tabTitle.context, R.color.colorWhite))
                tabTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTitle.textSize)
                tabTitle.typeface = Typeface.create("sans-serif-light", Typeface.NORMAL)
                // Only the first tab may show its indicator, and only when the layout allows it
                if (mTabLayout.tabCount != 0) {
                    // Because showIndicator was set to false above, both branches end up making
                    // the indicator invisible. The first tab (tabCount 0) falls through to the
                    // else-if, and the second tab (tabCount 1) takes this first branch.
                    BaseDaggerActivity_MembersInjector.invisible(v.findViewById<View>(R.id.indicator))
                } else if (!mTabLayout.showIndicator) {
                    BaseDaggerActivity_MembersInjector.invisible(v.findViewById<View>(R.id.indicator))
                }
            }

            // The second argument selects a tab only while none exist yet, so only the first of
            // the two tabs starts out selected.
            mTabLayout.addTab(newTabEventCenter, mTabLayout.tabCount == 0)
        }
        requireView().findViewById<CustomViewPager>(R.id.vpFavorite).disableScroll = true
        // The tab layout is bound to the pager only after both tabs are added, so it sees the full
        // tab list.
        requireView().findViewById<CustomTabLayoutView>(R.id.tabFavorite)
            .setViewPager(requireView().findViewById<CustomViewPager>(R.id.vpFavorite))
        requireView().findViewById<ImageView>(R.id.btnBack).setOnClickListener {
            remove(this)
        }
    }

    override fun onFollowDeleted() {
        customSnackBar?.apply {
            // The removal message takes the subscribe label as its format argument. If
            // onCreateView never ran, customSnackBar is null and nothing is shown.
            setText(String.format(getString(R.string.toast_remove_from_list), getString(R.string.subscribe)))
            show()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
