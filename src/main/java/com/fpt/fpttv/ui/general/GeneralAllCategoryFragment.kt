/*
 * Shows the home sections of one menu, loaded by GeneralAllCategoryViewModel and drawn by a
 * HomeSectionAdapter, and routes taps on items inside those sections. onCreateView reads the
 * arguments and builds the view model. Because of that, initViews and observeData, which both use
 * the lateinit viewModel, must run after it. Swipe-to-refresh and the retry button both call
 * getListData. The view model's generalState drives the progress bar and error panel, while
 * _listData fills the adapter. Depending on its style, a tapped item opens a nested list fragment
 * in containerFilter, opens a detail screen, or does nothing.
 */
package com.fpt.fpttv.ui.general

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.fpt.fpttv.classes.adapter.HomeSectionAdapter
import com.fpt.fpttv.classes.base.BaseDaggerActivity_MembersInjector
import com.fpt.fpttv.classes.base.BaseFragment
import com.fpt.fpttv.classes.base.BaseViewModelFactory
import com.fpt.fpttv.classes.base.BindableAdapter
import com.fpt.fpttv.classes.base.RVClickListener
import com.fpt.fpttv.classes.layoutmanager.BaseLinearLayoutManager
import com.fpt.fpttv.classes.log.LogCenter
import com.fpt.fpttv.classes.util.extension.getViewModel
import com.fpt.fpttv.classes.util.extension.gone
import com.fpt.fpttv.classes.util.extension.showLog
import com.fpt.fpttv.classes.util.extension.inflateView
import com.fpt.fpttv.classes.util.extension.navigateTo
import com.fpt.fpttv.classes.util.extension.visible
import com.fpt.fpttv.classes.viewholder.home.HomeSectionCategoryViewHolder
import com.fpt.fpttv.classes.viewholder.home.HomeSectionSportCategoryViewHolder
import com.fpt.fpttv.data.model.entity.HomeItem
import com.fpt.fpttv.data.model.entity.HomeItemStyle
import com.fpt.fpttv.data.model.entity.HomeSection

import fpt.truyenhinh.customview.borderedtextview.BorderedTextView

import vn.belvelin.truyenhinh.foxy.R

/**
 * Of the click callbacks, only the onSubItemClick that takes a Bundle does anything; the
 * HomeSection-typed ones below are empty.
 */
class GeneralAllCategoryFragment: BaseFragment(), RVClickListener<HomeSection> {
    lateinit var viewModel: GeneralAllCategoryViewModel

    /**
     * These are set only from arguments in onCreateView, so the fragment must be created with
     * arguments; otherwise building the view model reads an uninitialized _menuId and throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var _menuId: String
    private lateinit var _sectionId: String
    private lateinit var _title: String
    /**
     * _style and _isTopic have defaults, so they keep them when the keys or the whole arguments
     * bundle are missing.
     */
    private var _style = HomeItemStyle.STYLE_OTHER
    private var _isTopic: Boolean = false

    override fun onSubItemClick(pos: Int, item: HomeSection?, viewId: Int) {}
    override fun onItemLongClick(pos: Int, item: HomeSection?) {}
    override fun onItemElementClick(pos: Int, item: HomeSection?) {}
    override fun onSecondElementClick(pos: Int, item: HomeSection?) {}
    override fun onThirdElementClick(pos: Int, item: HomeSection?, itemView: View) {}
    override fun onItemClick(pos: Int, item: HomeSection?) {}

    /**
     * The newest child fragment handles the back press first; only when there are no children does
     * this fragment remove itself. Both branches return false.
     */
    override fun onBackPressed(): Boolean {
        if (childFragmentManager.fragments.isEmpty()) {
            fragmentManager?.beginTransaction()?.remove(this)?.commit()
        } else {
            // The last entry is the most recently added child, for example the one added by
            // navigateToGeneralAll; the cast requires every child to be a BaseFragment.
            val currentFragment =
                childFragmentManager.fragments[childFragmentManager.fragments.size - 1]
            (currentFragment as BaseFragment).onBackPressed()
        }
        return false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        TAG.showLog()
        arguments?.apply {
            // getString with a default returns the default only when the key is absent; orEmpty
            // turns an explicitly stored null into an empty string.
            _menuId = getString("MENU_ID","").orEmpty()
            _sectionId = getString("SECTION_ID","0").orEmpty()
            _title = getString("TITLE","").orEmpty()
            val appName = getString("APP_NAME", "")
            _style = getInt("STYLE", HomeItemStyle.STYLE_OTHER)
            _isTopic = getBoolean("IS_TOPIC", false)
            TAG.showLog()
            // An empty section id, e.g. one passed as "", becomes "0", the same value used when
            // the key is missing.
            _sectionId = _sectionId.ifEmpty { "0" }
            if(_menuId.isEmpty()) {
                if(_sectionId.isEmpty())onBackPressed()
            }
        }

        // The factory lambda receives the _menuId and _isTopic values read above, so those must be
        // set before this call.
        viewModel = getViewModel(GeneralAllCategoryViewModel::class.java, BaseViewModelFactory {
            GeneralAllCategoryViewModel(_menuId, _isTopic)
        })

        return inflateView(R.layout.fragment_general_all2, container)
    }

    override fun initViews() {
        requireView().findViewById<TextView>(R.id.tvTitlGeneralAll2).text = _title
        // The back arrow removes this fragment directly instead of calling onBackPressed, so child
        // fragments are not consulted first.
        requireView().findViewById<ImageView>(R.id.imvBackGeneralAll2).setOnClickListener {
            fragmentManager?.beginTransaction()?.remove(this@GeneralAllCategoryFragment)?.commit()
        }

        //Refresh Layout
        requireView().findViewById<SwipeRefreshLayout>(R.id.swGeneralAll2).setOnRefreshListener {
            // Refreshing reloads the whole list; the spinner stops only when _listData next emits
            // a non-null list.
            viewModel.getListData()
        }
        //RecyclerView
        requireView().findViewById<RecyclerView>(R.id.rvGeneralAllItem2)?.apply {
            isNestedScrollingEnabled = false
            // Menu id "3" gets HomeSectionSportCategoryViewHolder and every other menu gets
            // HomeSectionCategoryViewHolder; this fragment is passed as the listener.
            adapter =
                HomeSectionAdapter(R.layout.layout_rv_category_section2,
                    if (_menuId == "3") HomeSectionSportCategoryViewHolder::class
                    else HomeSectionCategoryViewHolder::class, this@GeneralAllCategoryFragment)

            layoutManager =
                BaseLinearLayoutManager(context, RecyclerView.VERTICAL, false)
        }

        //Retry Button
        requireView().findViewById<BorderedTextView>(R.id.btnRefresh).setOnClickListener {
            with(viewModel) {
                getListData()
            }
        }
    }

    override fun observeData() {
        with(viewModel) {
            // Every state acts through the progress bar; if pbGeneralAll2 is not found, the let
            // block is skipped and no state, ERROR included, has any effect.
            generalState.observe(viewLifecycleOwner, { state ->
                requireView().findViewById<ProgressBar>(R.id.pbGeneralAll2)?.let {
                    when (state) {
                        GeneralAllItem2State.SHOW_LOADING -> {
                            //Loading
                            it.visible()
                        }
                        GeneralAllItem2State.HIDE_LOADING -> {
                            //Done
                            it.gone()
                        }
                        // The error panel shows a fixed message with state.message in the code
                        // field, and stays visible until a later non-null list arrives.
                        GeneralAllItem2State.ERROR -> {
                            //Error
                            it.gone()
                            requireView().findViewById<View>(R.id.homeErrorLayout).visible()
                            requireView().findViewById<TextView>(R.id.tvErrorMessage).text =
                                getString(
                                    R.string.default_error_message
                                )
                            requireView().findViewById<TextView>(R.id.tvErrorCode).text =
                                state.message
                            TAG.showLog()
                        }
                        else -> {
                            TAG.showLog()
                        }
                    }
                }
            })

            // A non-null list replaces the adapter data, stops the refresh spinner and hides the
            // error panel if it is showing. A null value only empties the list, leaving the
            // spinner and error panel as they are.
            _listData.observe(viewLifecycleOwner, {
                it?.let { list ->
                    requireView().findViewById<RecyclerView>(R.id.rvGeneralAllItem2)?.apply {
                        (adapter as BindableAdapter<HomeSection>).setData(list)
                        requireView().findViewById<SwipeRefreshLayout>(R.id.swGeneralAll2)
                            .isRefreshing = false
                        //Go to normal View
                        if (requireView().findViewById<View>(R.id.homeErrorLayout).visibility == View.VISIBLE) {
                            requireView().findViewById<View>(R.id.homeErrorLayout).gone()
                        }
                    }
                }
                        ?: requireView().findViewById<RecyclerView>(R.id.rvGeneralAllItem2)
                            ?.apply {
                                (adapter as BindableAdapter<HomeSection>).setData(
                                    mutableListOf()
                                )
                            }
            })
        }
    }

    /**
     * Opens a nested list by adding GeneralAllItemFragment2 as a child, then sends an EnterSubMenu
     * log. SECTION_ID is the item id when the item is STYLE_LOGO, else the section id. TITLE
     * checks the section's style instead, using the item title only when the section is
     * STYLE_LOGO.
     */
    fun navigateToGeneralAll(item: HomeItem, section: HomeSection) {
        Bundle().apply {
            putString("MENU_ID", item.menuId)
            putString("SECTION_ID", if (item.style == HomeItemStyle.STYLE_LOGO) item.id else section.id)
            putString("APP_NAME", "HOME")
            putString("TITLE", if (section.style != HomeItemStyle.STYLE_LOGO) section.title else item.title)
            putBoolean("IS_FILTER", section.is_filter)
            putBoolean("IS_HOME", false)
        }.let {
            // Uses add rather than replace, so each call stacks another child and onBackPressed
            // hands the back press to the newest one.
            childFragmentManager.beginTransaction()
                .add(R.id.containerFilter, GeneralAllItemFragment2().apply {
                    arguments = it
                })
                .commit()
        }
        // The log is sent right after commit, which schedules the transaction rather than running
        // it at once.
        LogCenter.createLog().apply {
            logId = "27"
            appName = "HOME"
            appId = "1"
            screen = "SubMenu"
            event = "EnterSubMenu"
            itemId = section.id
            itemName = section.title
            mainMenuId = item.menuId
        }.also { BaseDaggerActivity_MembersInjector.sendLog(it) }
    }

    /**
     * Item taps arrive as a Bundle holding the HomeItem under "DATA", and pos indexes the section
     * in the adapter's current list. Nothing happens if the bundle or the item is null.
     */
    override fun onSubItemClick(pos: Int, data: Bundle?, viewId: Int) {
        data?.apply {
            val item = getParcelable<HomeItem>("DATA")
            item?.let {
                // sections[pos] throws IndexOutOfBoundsException if pos is outside the adapter's
                // current list.
                val section = requireView().findViewById<RecyclerView>(R.id.rvGeneralAllItem2)
                    .let {
                        val sections =
                            (it.adapter as BindableAdapter<HomeSection>).getListData()
                        sections[pos]
                    }
                // STYLE_LOGO, STYLE_BIG_MORE and STYLE_SMALL_MORE open a nested list, and the two
                // category styles do nothing. STYLE_PROGRESS opens the detail with autoPlay, and
                // any other style opens it with default flags.
                if (item.style == HomeItemStyle.STYLE_LOGO/*12*/) {
                    navigateToGeneralAll(it, section)
                } else if (item.style == HomeItemStyle.STYLE_BIG_MORE/*10*/
                    || item.style == HomeItemStyle.STYLE_SMALL_MORE/*9*/) {
                    navigateToGeneralAll(it, section)
                } else if (item.style == HomeItemStyle.STYLE_CATEGORY_MORE/*11*/ ) {
                    // Category items are not handled here
                } else if (item.style == HomeItemStyle.STYLE_CATEGORY/*5*/ ) {
                    // Category items are not handled here
                } else if (item.style == HomeItemStyle.STYLE_PROGRESS/*4*/) {
                    navigateToDetail(it, section, autoPlay = true)
                } else {
                    navigateToDetail(it, section)
                }
            }
        }

    }

    /**
     * Logs the detail opening, then navigates by menu id: "3" goes to SPORT_FULLSCREEN, and "2",
     * "4", "5" and "6" go to DETAIL_SCREEN. Any other id shows a feature_developing toast, yet the
     * log is still sent. The log event is EnterLiveshowDetail for menu "4" and EnterMovieDetail
     * for all others.
     */
    fun navigateToDetail(item: HomeItem, section: HomeSection,
                         fullScreen: Boolean = false, autoPlay: Boolean = false) {
        //Log
        LogCenter.createLogOpenDetail().apply {
            appName = "HOME"
            appId = item.menuId
            screen = "HomeDetail"
            event = if (item.menuId == "4") "EnterLiveshowDetail"
            else "EnterMovieDetail"
            itemId = item.id
            itemName = item.title
            mainMenuId = item.menuId
            subMenuId = section.id
        }.also { BaseDaggerActivity_MembersInjector.sendLog(it) }
        //Navigation
        val bundle = Bundle()
        bundle.apply {
            putString("MENU_ID", item.menuId)
            // Only the item id goes under DATA, not the whole HomeItem; PREVIOUS_SCREEN records
            // General as the origin.
            putString("DATA", item.id)
            putString("PREVIOUS_SCREEN", "General")
            putBoolean("FULL_SCREEN", fullScreen)
            putBoolean("AUTO_PLAY", autoPlay)
        }
        when (item.menuId) {
            "4" -> navigateTo("DETAIL_SCREEN", bundle)
            "3" -> navigateTo("SPORT_FULLSCREEN", bundle)
            "2" -> navigateTo("DETAIL_SCREEN", bundle)
            "5" -> navigateTo("DETAIL_SCREEN", bundle)
            "6" -> navigateTo("DETAIL_SCREEN", bundle)
            else -> Toast.makeText(
                activity,
                R.string.feature_developing,
                Toast.LENGTH_SHORT
            )
                .show()
        }
    }
}
