/*
 * Shows one menu section's home items as a paged grid, with pull-to-refresh and an optional filter
 * bar. onCreateView reads the arguments and builds the view model from them, so initViews and
 * observeData must run after it. initViews asks for page 0. observeData builds the adapter on the
 * first list delivered, and from then on each list either replaces or extends the adapter's data.
 * The SwipeRefreshLayout's isRefreshing flag is the state that picks between the two: onResume,
 * the refresh button, the swipe gesture, filter submit and clearFilter set it, and the list
 * observer clears it after a replace.
 */
package com.fpt.fpttv.ui.general

import android.annotation.SuppressLint
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.fpt.fpttv.classes.adapter.BasicAdapter
import com.fpt.fpttv.classes.base.BaseFragment
import com.fpt.fpttv.classes.base.BaseViewModelFactory
import com.fpt.fpttv.classes.base.BaseViewHolder
import com.fpt.fpttv.classes.base.BindableAdapter
import com.fpt.fpttv.classes.base.BindableViewHolder
import com.fpt.fpttv.classes.base.RVClickListener
import com.fpt.fpttv.classes.base.sendLog
import com.fpt.fpttv.classes.decoration.ItemDecorationGrid
import com.fpt.fpttv.classes.layoutmanager.BaseGridLayoutManager
import com.fpt.fpttv.classes.log.LogCenter
import com.fpt.fpttv.classes.util.extension.getViewModel
import com.fpt.fpttv.classes.util.extension.gone
import com.fpt.fpttv.classes.util.extension.inflateView
import com.fpt.fpttv.classes.util.extension.navigateTo
import com.fpt.fpttv.classes.util.extension.visible
import com.fpt.fpttv.classes.viewholder.home.HomeItemCategoryViewHolder
import com.fpt.fpttv.classes.viewholder.home.HomeItemEventViewHolder
import com.fpt.fpttv.classes.viewholder.home.HomeItemLiveViewHolder
import com.fpt.fpttv.classes.viewholder.home.HomeItemNormalViewHolder
import com.fpt.fpttv.classes.viewholder.home.HomeItemRecentViewHolder
import com.fpt.fpttv.classes.viewholder.home.HomeItemSportViewHolder
import com.fpt.fpttv.data.model.entity.HomeItem
import com.fpt.fpttv.data.model.entity.HomeItemStyle
import com.fpt.fpttv.data.model.entity.HomeListItem
import com.fpt.fpttv.ui.filter.FilterFragment

import kotlin.reflect.KClass

import kotlinx.android.synthetic.main.fragment_general_all2.*
import unnamed.GeneralAllItemClickListener
import vn.belvelin.truyenhinh.foxy.R

class GeneralAllItemFragment2 : BaseFragment(), RVClickListener<HomeItem>,
    FilterFragment.OnFilterFragmentClickListener {
    /**
     * Read from the "MENU_ID" argument, empty when absent; it goes to the view model and becomes
     * mainMenuId in the filter log.
     */
    lateinit var _menuId: String
    /**
     * After onCreateView this holds "0" whenever the "SECTION_ID" argument is absent or empty.
     */
    lateinit var _sectionId: String
    private lateinit var _title: String
    /**
     * Stays STYLE_OTHER until a list arrives. The adapter layout, view holder, spacing and
     * getColumnNumber all branch on it, and STYLE_OTHER falls to their else branches.
     */
    private var _style: Int = HomeItemStyle.STYLE_OTHER
    var _appName: String = ""

    /**
     * Set from "IS_FILTER"; it decides whether the filter icon is shown, and its text form is sent
     * with every submitted filter under "is_filter".
     */
    private var _isFilter = false
    private var _isHome = false
    private var _isTopic = false

    /**
     * When set, clearFilter also empties this panel's view-model results and applied-filter maps;
     * when null that step is skipped.
     */
    var fragmentFilter: FilterFragment? = null

    /**
     * Assigned in onCreateView through a factory, so any method that touches it must run after
     * onCreateView.
     */
    private lateinit var viewModel: GeneralAllItemViewModel2

    /**
     * Requests page index 0 with no filter map, passing null in place of an empty section id.
     */
    @SuppressLint("FragmentLiveDataObserve")
    override fun initViews() {

        viewModel.run {
            getListData(
                if (_sectionId != "") _sectionId else null,
                0,
                _isTopic,
                null
            )
        }

        tvTitlGeneralAll2.text = _title
        imvBackGeneralAll2.setOnClickListener { onBackPressed() }

        // If the view model already holds filter titles, the filter bar and tinted icon are
        // restored from them; an empty or null map leaves the bar as laid out.
        if (_isFilter) {
            ivFilterGeneralAll2.visible()
            // The filter panel gets this list's menu, section and app name, and reports back to
            // this fragment (GeneralAllItemClickListener).
            ivFilterGeneralAll2.setOnClickListener(GeneralAllItemClickListener(1, this))
            ivClearFilter.setOnClickListener(GeneralAllItemClickListener(2, this))
            viewModel.let {

                val map = it.mapTitle
                if (map != null && map.isNotEmpty()) {
                    setFilterTitle(map)
                }
            }
        } else {
            ivFilterGeneralAll2.gone()
        }

        // isRefreshing is set before refresh() so that the next list delivered replaces the
        // adapter data instead of being appended to it.
        btnRefresh.setOnClickListener {
            swGeneralAll2.isRefreshing = true
            viewModel.run {
                refresh()
            }
        }

    }

    override fun observeData() {
        // Every adapter made here uses this fragment as its click listener, so taps arrive at
        // onItemClick.
        val normalAdapterGenerator =
            fun(itemView: Int, viewHolder: KClass<out BaseViewHolder<HomeItem>>): BasicAdapter<HomeItem> =
                BasicAdapter(itemView, viewHolder, this)

        viewModel.run {

            generalState.observe(viewLifecycleOwner, Observer {
                // Returns without changing anything when the fragment has no view or the progress
                // bar is not in it.
                val pb = view?.findViewById<View>(R.id.pbGeneralAll2) ?: return@Observer

                when (it) {
                    GeneralAllItem2State.SHOW_LOADING -> {
                        pb.visible()
                    }

                    GeneralAllItem2State.HIDE_LOADING -> {
                        pb.gone()
                    }

                    // Shows the error layout with the default message, and puts the state's own
                    // message in the code field.
                    GeneralAllItem2State.ERROR -> {
                        pb.gone()
                        val errorView = requireView().findViewById<View>(R.id.homeErrorLayout)
                        errorView.visible()
                        requireView().findViewById<TextView>(R.id.tvErrorMessage).text =
                            getString(R.string.default_error_message)
                        requireView().findViewById<TextView>(R.id.tvErrorCode).text = it.message
                    }

                    else -> {
                    }
                }
            })


            // This observer builds the grid on the first delivery and applies every page after
            // that.
            _listData.observe(
                viewLifecycleOwner,
                Observer<HomeListItem> { homeListItem ->

                    if (homeListItem != null) {

                        // The style is updated on every delivery, but layout, holder, spacing and
                        // column count are read only while the adapter is still null. A later
                        // style change therefore affects only later getColumnNumber calls.
                        _style = homeListItem.style

                        // Only true on the first delivery, so the swipe listener, grid setup and
                        // paging listener are attached once.
                        if (rvGeneralAllItem2.adapter == null) {

                            requireView().findViewById<SwipeRefreshLayout>(R.id.swGeneralAll2)
                                .setOnRefreshListener { refresh() }

                            rvGeneralAllItem2?.run {
                                // The grid scrolls as part of the NestedScrollView, whose scroll
                                // position drives paging further down.
                                isNestedScrollingEnabled = false

                                // Example: STYLE_LIVE gives the live grid layout,
                                // HomeItemLiveViewHolder, 2 columns and dp10 spacing. An unknown
                                // style gives the normal preview layout, HomeItemNormalViewHolder,
                                // 3 columns and dp14.
                                val itemLayout = when (_style) {
                                    HomeItemStyle.STYLE_NORMAL -> R.layout.rv_item_home2_preview_item
                                    HomeItemStyle.STYLE_PROGRESS -> R.layout.rv_item_home2_recent_preview_item
                                    HomeItemStyle.STYLE_EVENT -> R.layout.rv_item_home2_event_grid
                                    HomeItemStyle.STYLE_LIVE -> R.layout.rv_item_home2_live_grid
                                    HomeItemStyle.STYLE_SPORT -> R.layout.rv_item_home2_sport_grid
                                    HomeItemStyle.STYLE_CATEGORY -> R.layout.rv_item_home2_category
                                    else -> R.layout.rv_item_home2_preview_item
                                }

                                val itemViewHolder = when (_style) {
                                    HomeItemStyle.STYLE_NORMAL -> HomeItemNormalViewHolder::class
                                    HomeItemStyle.STYLE_PROGRESS -> HomeItemRecentViewHolder::class
                                    HomeItemStyle.STYLE_EVENT -> HomeItemEventViewHolder::class
                                    HomeItemStyle.STYLE_LIVE -> HomeItemLiveViewHolder::class
                                    HomeItemStyle.STYLE_SPORT -> HomeItemSportViewHolder::class
                                    HomeItemStyle.STYLE_CATEGORY -> HomeItemCategoryViewHolder::class
                                    else -> HomeItemNormalViewHolder::class

                                }
                                adapter = normalAdapterGenerator(
                                    itemLayout,
                                    itemViewHolder
                                )

                                layoutManager =
                                    BaseGridLayoutManager(context, getColumnNumber(), 1, false)

                                val spaceDecorationValue = when (_style) {
                                    HomeItemStyle.STYLE_NORMAL -> resources.getDimensionPixelSize(R.dimen.dp14)
                                    HomeItemStyle.STYLE_PROGRESS -> resources.getDimensionPixelSize(
                                        R.dimen.dp14
                                    )
                                    HomeItemStyle.STYLE_EVENT -> resources.getDimensionPixelSize(R.dimen.dp10)
                                    HomeItemStyle.STYLE_LIVE -> resources.getDimensionPixelSize(R.dimen.dp10)
                                    HomeItemStyle.STYLE_SPORT -> resources.getDimensionPixelSize(
                                        R.dimen.dp10
                                    )
                                    HomeItemStyle.STYLE_CATEGORY -> resources.getDimensionPixelSize(
                                        R.dimen.dp10
                                    )
                                    else -> resources.getDimensionPixelSize(R.dimen.dp14)
                                }

                                // The decoration gets the same column count as the layout manager,
                                // so the spacing matches the grid.
                                addItemDecoration(
                                    ItemDecorationGrid(
                                        spaceDecorationValue,
                                        getColumnNumber()
                                    )
                                )

                            }

                            // Loads the next page once the list is scrolled down to its end
                            nsGeneralAll2.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, _, scrollY, _, oldScrollY ->
                                if (v.getChildAt(v.childCount - 1) != null && scrollY >= v.getChildAt(
                                        v.childCount - 1
                                    ).measuredHeight - v.measuredHeight &&
                                    scrollY > oldScrollY
                                ) {

                                    // The listener above fires only on downward scrolls that reach
                                    // the bottom. With a 3000px child and a 1200px viewport it
                                    // fires once scrollY is 1800 or more. The isLoading check
                                    // stops each further scroll event at the bottom from
                                    // requesting another page.
                                    if (!viewModel.isLoading)

                                        // The next page uses the view model's stored section,
                                        // index, topic flag and filter map, so paging continues
                                        // under the filter applied last.
                                        viewModel.getListData(
                                            sectionId = if (viewModel.sectionId != "") viewModel.sectionId else null,
                                            index = viewModel._currentIndex,
                                            isTopic = viewModel.isTopic,
                                            mapFilter = viewModel.map
                                        )

                                }
                            })
                        }

                        rvGeneralAllItem2?.run {
                            val adapter = this.adapter as BindableAdapter<HomeItem>

                            // A replace happens only when the refreshing flag is set, and the flag
                            // is cleared afterwards so that later pages append.
                            if (swGeneralAll2.isRefreshing) {
                                adapter.setData(homeListItem.listItem)
                                swGeneralAll2.isRefreshing = false
                            } else {
                                // Appending: with 30 items shown and 15 arriving, the new items
                                // are added to the adapter's own list and
                                // notifyItemRangeInserted(30, 15) is sent.
                                val beginIndex = adapter.getListData().size
                                val insertedCount = homeListItem.listItem.size
                                adapter.getListData().addAll(homeListItem.listItem)
                                rvGeneralAllItem2.adapter?.notifyItemRangeInserted(
                                    beginIndex,
                                    insertedCount
                                )
                            }

                        }

                        // A successful delivery hides any error layout left by an earlier ERROR
                        // state.
                        if (requireView().findViewById<View>(R.id.homeErrorLayout).visibility == View.VISIBLE) {
                            val errorView = requireView().findViewById<View>(R.id.homeErrorLayout)
                            errorView.gone()
                        }

                        // Empty is shown only when both this page and the adapter's whole list are
                        // empty, so an empty later page leaves the existing items on screen.
                        val isEmptyList =
                            homeListItem.listItem.isEmpty() && ((rvGeneralAllItem2.adapter as BindableAdapter<HomeItem>).getListData().isEmpty())
                        if (isEmptyList)
                            requireView().findViewById<View>(R.id.layoutEmpty).visible()
                        else if (!isEmptyList && requireView().findViewById<View>(R.id.layoutEmpty).visibility == View.VISIBLE)
                            requireView().findViewById<View>(R.id.layoutEmpty).gone()

                    } else {
                        // A null delivery clears the adapter's data and shows the empty layout.
                        rvGeneralAllItem2?.let {
                            (it.adapter as BindableAdapter<HomeItem>).setData(arrayListOf())
                        }
                        val layoutEmpty = requireView().findViewById<View>(R.id.layoutEmpty)
                        layoutEmpty.visible()

                    }
                })

        }
    }

    /**
     * Reads the arguments, with empty or "0" defaults and false flags, and then creates the view
     * model with the section, home flag, menu and topic values.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        arguments?.let { bundle ->
            _menuId = bundle.getString("MENU_ID") ?: ""
            _sectionId = bundle.getString("SECTION_ID") ?: "0"
            _title = bundle.getString("TITLE") ?: ""
            _appName = bundle.getString("APP_NAME") ?: ""
            _isHome = bundle.getBoolean("IS_HOME", false)
            _isFilter = bundle.getBoolean("IS_FILTER", false)
            _isTopic = bundle.getBoolean("IS_TOPIC", false)

            _sectionId = if (_sectionId == "") "0" else _sectionId
            if (_menuId == "" && _sectionId == "")
                onBackPressed()

        }
        // The factory lambda captures the argument values read just above, so they are set before
        // the view model is built.
        viewModel =
            getViewModel(GeneralAllItemViewModel2::class.java,
                BaseViewModelFactory {
                    GeneralAllItemViewModel2(
                        _sectionId,
                        _isHome,
                        _menuId,
                        _isTopic
                    )
                })
        return inflateView(R.layout.fragment_general_all2, container)
    }

    /**
     * Logs an open-detail event, then navigates by the item's menuId. Menus "2", "4", "5" and "6"
     * go to DETAIL_SCREEN, "3" goes to SPORT_FULLSCREEN, and any other value only shows a toast.
     */
    override fun onItemClick(position: Int, item: HomeItem?) {
        item?.run {

            LogCenter.createLogOpenDetail().apply {

                appName = "HOME"
                appId = this@run.menuId
                screen = "HomeDetail"
                // Only menuId "4" is logged as EnterLiveshowDetail; every other menu is logged as
                // EnterMovieDetail.
                event = if (this@run.menuId == "4") "EnterLiveshowDetail" else "EnterMovieDetail"
                itemId = this@run.id
                itemName = this@run.title

                mainMenuId = this@run.menuId
                subMenuId = _sectionId

                sendLog()

            }

            val bundle = Bundle()
            bundle.putString("MENU_ID", this.menuId)
            bundle.putString("DATA", this.id)
            bundle.putString("PREVIOUS_SCREEN", "General")
            // FULL_SCREEN is true only for STYLE_PROGRESS items.
            bundle.putBoolean("FULL_SCREEN", this@run.style == HomeItemStyle.STYLE_PROGRESS)
            when (this.menuId) {
                "2" -> navigateTo("DETAIL_SCREEN", bundle)
                "3" -> navigateTo("SPORT_FULLSCREEN", bundle)
                "4" -> navigateTo("DETAIL_SCREEN", bundle)
                "5" -> navigateTo("DETAIL_SCREEN", bundle)
                "6" -> navigateTo("DETAIL_SCREEN", bundle)
                else -> Toast.makeText(activity, R.string.feature_developing, Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onResume() {
        // Set only while no list has been built yet, so that the first data delivered replaces
        // the list rather than being appended to it.
        if (rvGeneralAllItem2.adapter == null)
            requireView().findViewById<SwipeRefreshLayout>(R.id.swGeneralAll2).isRefreshing =
                true
        super.onResume()
    }

    /**
     * These RVClickListener callbacks have empty bodies, so long clicks and element or sub-item
     * clicks do nothing here.
     */
    override fun onItemLongClick(position: Int, item: HomeItem?) {
    }

    override fun onItemElementClick(position: Int, item: HomeItem?) {
    }

    override fun onSecondElementClick(position: Int, item: HomeItem?) {
    }

    override fun onThirdElementClick(position: Int, item: HomeItem?, itemView: View) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Removes this fragment with a transaction on its fragment manager and reports false.
     * onCreateView also calls it when the ids are empty.
     */
    override fun onBackPressed(): Boolean {
        fragmentManager?.beginTransaction()?.remove(this)?.commit()
        return false
    }

    override fun onSubItemClick(position: Int, item: HomeItem?, subPosition: Int) {
    }

    override fun onSubItemClick(position: Int, bundle: Bundle?, subPosition: Int) {
    }

    /**
     * Called both for the layout manager and for the decoration, each time with the current
     * _style: 3 columns for normal and unknown styles, 2 for all others.
     */
    fun getColumnNumber(): Int =
        when (_style) {
            HomeItemStyle.STYLE_NORMAL -> 3
            HomeItemStyle.STYLE_PROGRESS -> 2
            HomeItemStyle.STYLE_EVENT -> 2
            HomeItemStyle.STYLE_LIVE -> 2
            HomeItemStyle.STYLE_SPORT -> 2
            HomeItemStyle.STYLE_CATEGORY -> 2
            else -> 3

        }

    /**
     * First removes the last entry in childFragmentManager.fragments. An empty result then behaves
     * as clearing the filter. Otherwise it shows the titles, sets the refreshing flag so the
     * results replace the list, and requests page 0 with the filter.
     */
    override fun onSubmitBtnClick(result: HashMap<String, String>, mapTitle: HashMap<String, String>) {
        val  listFragment = childFragmentManager.fragments
        childFragmentManager
            .beginTransaction()
            .remove(listFragment[childFragmentManager.fragments.size - 1])
            .commit()

        if (result.isEmpty()) {
            clearFilter()
        } else if (result.isNotEmpty()) {
            setFilterTitle(mapTitle)

            requireView().findViewById<SwipeRefreshLayout>(R.id.swGeneralAll2).isRefreshing =
                true


            // Writes into the caller's result map, so the map that reaches the view model carries
            // this extra key next to the chosen filters.
            result["is_filter"] = _isFilter.toString()

            viewModel.run {
                getListData(_sectionId, 0, _isTopic, result, mapTitle)
            }
        }

    }

    /**
     * Closing removes the last child fragment the same way submit does, but leaves the current
     * filter and list unchanged.
     */
    override fun onCloseClick() {
        val  listFragment = childFragmentManager.fragments
        childFragmentManager
            .beginTransaction()
            .remove(listFragment[childFragmentManager.fragments.size - 1])
            .commit()
    }

    /**
     * Resets the filter text, hides the filter group and removes the icon tint. It then sets the
     * refreshing flag and reloads page 0 without a filter map, so the unfiltered results replace
     * the list.
     */
    fun clearFilter() {
        requireView().findViewById<TextView>(R.id.tvFilterValue).text = ""
        requireView().findViewById<Group>(R.id.groupFilter).gone()
        requireView().findViewById<ImageView>(R.id.ivFilterGeneralAll2).clearColorFilter()

        requireView().findViewById<SwipeRefreshLayout>(R.id.swGeneralAll2).isRefreshing =
            true
        fragmentFilter?.viewModel?.run {
            clearResult()
            mapIdApplyFilter.clear()
            mapNameApplyFilter.clear()
        }
        viewModel.run {
            getListData(_sectionId, 0, _isTopic, null)
        }
    }

    /**
     * The group is shown and the icon tinted only when the group is GONE, so repeated calls don't
     * redo this. The group is shown even when mapTitle is empty.
     */
    fun setFilterTitle(mapTitle: Map<String, String>) {
        if (requireView().findViewById<Group>(R.id.groupFilter).visibility == View.GONE) {
            requireView().findViewById<Group>(R.id.groupFilter).visible()
            context?.let {
                requireView().findViewById<ImageView>(R.id.ivFilterGeneralAll2)
                    .setColorFilter(
                        ContextCompat.getColor(
                            it,
                            R.color.filterColorHighLight
                        ), PorterDuff.Mode.MULTIPLY
                    )
            }
        }

        var titleString = ""

        // Keys are ignored and values are joined in the map's iteration order, the first one
        // without a separator. {"g": "Action", "c": "Korea"} gives "Action, Korea".
        for ((k, v) in mapTitle) {
            titleString += if (titleString.isEmpty() && titleString.isBlank()) "$v" else ", $v"
        }

        val isActiveFilter = titleString.isNotEmpty()
        if (isActiveFilter) {
            // The log gets the values joined with "#", for example "Action#Korea". Any ", " inside
            // a value is replaced as well.
            val pureFilterValue = titleString.replace(", ", "#")
            LogCenter.createLog().apply {
                logId = "4"
                appName = "HOME"
                appId = "1"
                screen = "HomeFilter"
                event = "Filtered"
                mainMenuId = _menuId

                itemName = pureFilterValue

                sendLog()
            }
        }
        view?.findViewById<TextView>(R.id.tvFilterValue)?.text = titleString
    }

}
