/*
 * Shows downloadable items from DownloadCenterVM in a three-column grid, pages in more as the user
 * scrolls, and lets the user narrow the list through a full-screen filter dialog. initViews builds
 * the adapter, the grid and its scroll listener and, on the first pass, the dialog with its
 * SearchFilterView and observers that chain the filter groups: a Menu_ID choice reloads countries,
 * and a new country list reloads actors. observeData binds the result and load-more streams and
 * starts the first search from the dialog's filter map, so it needs initViews to have set
 * filterView first. Once filter groups have arrived, a rebuilt view reuses the existing adapter,
 * dialog and selection and only redraws the filter title bar.
 */
package com.fpt.fpttv.ui.offline

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fpt.fpttv.classes.adapter.BasicAdapter
import com.fpt.fpttv.classes.base.BaseFragment
import com.fpt.fpttv.classes.base.BindableAdapter
import com.fpt.fpttv.classes.base.RVClickListener
import com.fpt.fpttv.classes.log.LogCenter
import com.fpt.fpttv.classes.log.sendLog
import com.fpt.fpttv.classes.util.extension.getViewModel
import com.fpt.fpttv.classes.util.extension.gone
import com.fpt.fpttv.classes.util.extension.inflateView
import com.fpt.fpttv.classes.util.extension.navigateTo
import com.fpt.fpttv.classes.util.extension.remove
import com.fpt.fpttv.classes.util.extension.visible
import com.fpt.fpttv.classes.viewholder.DownloadMoreViewHolder
import com.fpt.fpttv.data.model.response.DownloadMoreItem
import com.fpt.fpttv.data.model.search.SearchFilterItem
import com.fpt.fpttv.ui.search.SearchFilterView
import vn.belvelin.truyenhinh.foxy.R

class DownloadMoreFramgnet: BaseFragment() {

    // VM
    private lateinit var downloadVM: DownloadCenterVM

    // data
    private var mLoadingStarted = false
    /**
     * Set when the first filter group list arrives. After that, initViews and observeData skip
     * creating the adapter and dialog and skip the initial search, so loaded pages and the chosen
     * filter carry over to a rebuilt view.
     */
    private var hasDataDownloadMovie: Boolean = false

    // View + Adapter
    lateinit var mAdapter: BindableAdapter<DownloadMoreItem>
    /**
     * Lives inside dialogFilter. Its getFilterMap() is the query for every search and load-more,
     * so it still holds the active filter while the dialog is hidden.
     */
    private lateinit var filterView: SearchFilterView
    private lateinit var dialogFilter: Dialog
    private lateinit var imgClosePopup: ImageView
    private lateinit var btnFilter: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The view model is fetched before the layout is inflated, so every later step can use
        // downloadVM.
        downloadVM = getViewModel(DownloadCenterVM::class.java, null)
        return inflateView(R.layout.download_more_layout, container)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    override fun initViews() {
        requireView().findViewById<View>(R.id.group_title2).apply {
            // Title
            findViewById<TextView>(R.id.tvTitleTop).apply {
                text = resources.getString(R.string.download_more_title)
            }

            // Filter button
            findViewById<ImageView>(R.id.imgEdit).apply {
                // The icon starts unselected; displayFilterTitle switches it to the applied icon
                // and resetFilter switches it back.
                setImageDrawable(ContextCompat.getDrawable(context!!, R.drawable.unselect_filter))
                visibility = View.VISIBLE
            }

            // Back button
            findViewById<ImageView>(R.id.btnBack).apply {
                setOnClickListener {
                    remove(this@DownloadMoreFramgnet)
                }
            }
        }

        // Cancel Filter
        requireView().findViewById<ImageView>(R.id.btnCancel).setOnClickListener {resetFilter()}


        //Tạo list DownloadAble
        if (!hasDataDownloadMovie) {
            // Built only on the first pass. Tapping an item opens DETAIL_SCREEN with the item's
            // menuId and id, not full screen.
            mAdapter = BasicAdapter(R.layout.rv_downloadmore_item_layout,
                DownloadMoreViewHolder::class,
                object : RVClickListener<Any> {
                    override fun onItemClick(position: Int, data: Any?) {
                        (data as DownloadMoreItem?)?.let {
                            navigateTo(
                                screenId = "DETAIL_SCREEN",
                                bundle = Bundle().apply {
                                    putString("MENU_ID", it.menuId)
                                    putString("DATA", it.id)
                                    putBoolean("FULL_SCREEN", false)
                                }
                            )
                        }
                    }

                    override fun onSecondElementClick(position: Int, data: Any?) {
                        (data as DownloadMoreItem?)?.let {

                        }
                    }

                    override fun onSubItemClick(position: Int, bundle: Bundle?, subPosition: Int) {

                    }

                    override fun onItemElementClick(position: Int, data: Any?) {
                        (data as DownloadMoreItem?)?.let {

                        }
                    }

                    override fun onSubItemClick(position: Int, data: Any?, subPosition: Int) {
                        (data as DownloadMoreItem?)?.let {

                        }
                    }

                    override fun onItemLongClick(position: Int, data: Any?) {
                        (data as DownloadMoreItem?)?.let {

                        }
                    }

                    override fun onThirdElementClick(position: Int, data: Any?, itemView: View) {
                        (data as DownloadMoreItem?)?.let {

                        }
                    }
                })
        }

        requireView().findViewById<RecyclerView>(R.id.rvDownloadAbleList)
            .also {
                val spanCount = 3

                it.layoutManager = GridLayoutManager(it.context, spanCount)
                // initViews assigns mAdapter only on the first pass, so a rebuilt view gets the
                // same adapter instance.
                it.adapter = mAdapter as BasicAdapter<*>

                it.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        // The guard is read once per event. A page request sets mLoadingStarted,
                        // and the loadMore observer clears it, so only one page request is
                        // outstanding at a time.
                        val loading = mLoadingStarted
                        val itemCount: Int?
                        val childCount: Int?


                        if (dy > 0) //check for scroll down
                        {
                            // Scroll events can still arrive after the view is gone; returning
                            // here keeps requireView() from throwing.
                            if(view?.findViewById<RecyclerView>(R.id.rvDownloadAbleList) == null) return
                            itemCount = requireView().findViewById<RecyclerView>(R.id.rvDownloadAbleList).layoutManager?.itemCount
                            childCount =
                                requireView().findViewById<RecyclerView>(R.id.rvDownloadAbleList).layoutManager?.childCount
                            // The cast holds because GridLayoutManager extends
                            // LinearLayoutManager.
                            val pastVisibleItems =
                                (requireView().findViewById<RecyclerView>(R.id.rvDownloadAbleList).layoutManager as LinearLayoutManager)
                                    .findFirstVisibleItemPosition()

                            if (childCount != null && itemCount != null && !loading) {
                                // The next page is requested once the last row is on screen.
                                // Example: itemCount 30, first visible position 18 and 12 visible
                                // children give 30 >= 30.
                                if (childCount + pastVisibleItems >= itemCount) {
                                    mLoadingStarted = true
                                    downloadVM.loadMore(filterView.getFilterMap())
                                }
                            }
                        }
                    }
                })
            }




        if (!hasDataDownloadMovie) {
            // Init Filter
            dialogFilter = Dialog(activity!!, android.R.style.Theme_Light)
            dialogFilter.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialogFilter.setContentView(R.layout.layout_dmc_filter)
            filterView = dialogFilter.findViewById(R.id.filterView)
            imgClosePopup = dialogFilter.findViewById(R.id.imgClosePopup)
            btnFilter = dialogFilter.findViewById(R.id.btnFilter)
            btnFilter.isEnabled = false
            filterView.isHorizontal = true
            filterView.filterListener = object : SearchFilterView.onFilterListenr {
                override fun onClearFilterClick() {
                    resetFilter()
                }

                override fun onFilterItemClick(position: Int, data: SearchFilterItem, keyQuery: String) {
                    // Choosing a Menu_ID asks for that menu's countries. Choosing a Country asks
                    // for its actors under the chosen menu, falling back to the first item of the
                    // first filter group when Menu_ID is absent or blank.
                    when (keyQuery) {
                        "Menu_ID" -> downloadVM.getCountryDMCFilter(data.id.toInt())
                        "Country" ->
                        {
                            val filterMap = filterView.getFilterMap()
                            // This expects listDMCFilter to be loaded with at least one group
                            // holding one item; otherwise !! or the indexing throws.
                            var menuId = downloadVM.listDMCFilter.value!![0].listItem[0].id.toInt()
                            filterMap["Menu_ID"]?.let {
                                if(it.isNotBlank())
                                    menuId = filterMap["Menu_ID"]!!.toInt()
                            }
                            downloadVM.getActorDMCFilter(data.id.toInt(), menuId)
                        }
                    }

                }

                // Clearing Menu_ID reloads countries for the first menu item. Clearing Country
                // reloads actors for the first country in the current list, and does nothing if no
                // country list has arrived.
                override fun onFilterItemUnSlected(position: Int, data: SearchFilterItem, keyQuery: String) {
                    val filterMap = filterView.getFilterMap()
                    when (keyQuery) {
                        "Menu_ID" -> {
                            val menuId = downloadVM.listDMCFilter.value!![0].listItem[0].id.toInt()
                            downloadVM.getCountryDMCFilter(menuId)
                        }
                        "Country" ->
                        {
                            if(downloadVM.countryDMCFilter.value == null) return
                            val countryId = downloadVM.countryDMCFilter.value!!.listItem[0].id.toInt()
                            var menuId = downloadVM.listDMCFilter.value!![0].listItem[0].id.toInt()
                            filterMap["Menu_ID"]?.let {
                                if(it.isNotBlank())
                                    menuId = filterMap["Menu_ID"]!!.toInt()
                            }
                            downloadVM.getActorDMCFilter(countryId, menuId)
                        }
                    }

                }
            }


            // init get data filter
            downloadVM.getDMCFilter()

            // observe data filter
            downloadVM.listDMCFilter.observe(this, androidx.lifecycle.Observer {
                // Filling the dialog with groups also marks the fragment as having data, which
                // changes what a later initViews does.
                filterView.showData(it)
                hasDataDownloadMovie = true
            })

            // A new country list replaces the Country group's items. If the list is not empty,
            // actors for its first country are requested so the Actor group follows the country
            // list.
            downloadVM.countryDMCFilter.observe(this, androidx.lifecycle.Observer {
                // change data view filterview
                val index = filterView.findGroupIndex("Country")
                filterView.changeDataFilter(index, it.listItem)

                // get data new actor
                if(it.listItem.isNotEmpty()) {
                    val filterMap = filterView.getFilterMap()
                    // The menu fallback here comes from the first group view's adapter rather than
                    // from the view model.
                    var menuId = filterView.listItemView[0].adapter.listData[0].id.toInt()

                    filterMap["Menu_ID"]?.let {
                        if(it.isNotBlank())
                            menuId = filterMap["Menu_ID"]!!.toInt()
                    }
                    downloadVM.getActorDMCFilter(it.listItem.first().id.toInt(), menuId) }
            })

            downloadVM.actorDMCFilter.observe(this, androidx.lifecycle.Observer {
                // change data view filterview
                val index = filterView.findGroupIndex("Actor")
                filterView.changeDataFilter(index, it.listItem)
                // The Actor group's title is hidden when no actors come back, so an empty group
                // shows nothing.
                val isVisible = it.listItem.isNotEmpty()
                val itemView = filterView.listItemView.firstOrNull { item ->
                    item.id == "Actor"
                }
                itemView?.apply {
                    if (isVisible) {
                        groupTitle.visible()
                    } else
                        groupTitle.gone()
                }
            })

            // Bind event dialog filter
            imgClosePopup.setOnClickListener {
                // Closing drops the pending selection unless a filter is applied: filterView holds
                // that filter, which load-more reads. hide() keeps the dialog for the next show().
                if (!downloadVM.isFilter) filterView.clearFilter()
                dialogFilter.hide()
            }
            btnFilter.setOnClickListener {
                // The list is cleared before the new search so results from the old filter don't
                // stay on screen.
                mAdapter.clearData()
                dialogFilter.dismiss()
                // Applying with nothing selected acts like the clear button and runs an unfiltered
                // search.
                if(filterView.getSelectTitle().isBlank())
                    resetFilter()
                else {
                    displayFilterTitle()
                    // For example, the selected titles "A, B" become "A#B" for the log entry.
                    val mapDataFilter = filterView.getSelectTitle().replace(", ", "#").trim()
                    LogCenter.createDonwloadLog().apply {
                        appId = "3"
                        logId = "4"
                        screen = "D2GFilter"
                        event = "Filtered"
                        itemName = mapDataFilter
                        method = "ManualFiltered"
                        sendLog(this)

                    }
                    // true marks this search as filtered; observeData passes downloadVM.isFilter
                    // through the same way.
                    downloadVM.globalSearchDownload(filterView.getFilterMap(), true)
                }
            }

        }
        else
            displayFilterTitle()

        // Bind event Filter global
        requireView().findViewById<ImageView>(R.id.imgEdit).setOnClickListener {
            // Opening the filter asks for the groups again if none have loaded yet.
            dialogFilter.show()
            if(downloadVM.listDMCFilter.value.isNullOrEmpty())
                downloadVM.getDMCFilter()
        }

        // The load-more guard is reset so a rebuilt view can page again even if a request was
        // pending.
        mLoadingStarted = false
    }

    override fun observeData() {
        downloadVM.donwloadMoreResult.observe(this, androidx.lifecycle.Observer {
            // Null or empty results show the empty-state view, and setData then replaces the list
            // instead of adding to it.
            if (it.isNullOrEmpty())
                requireView().findViewById<View>(R.id.searchResultEmpty).visible()
            else
                requireView().findViewById<View>(R.id.searchResultEmpty).gone()
            mAdapter.setData(it)
        })

        downloadVM.loadMore.observe(this, androidx.lifecycle.Observer {
            // A page is appended to the list and the guard is released for the next
            // scroll-triggered request.
            mAdapter.addMoreData(it)
            mLoadingStarted = false
        })

        if (!hasDataDownloadMovie)
            // The first search runs only on the first pass. It uses the dialog's current map and
            // the view model's filter flag.
            downloadVM.globalSearchDownload(filterView.getFilterMap(), downloadVM.isFilter)
    }


    // Fun controller
    fun resetFilter() {
        // Returns the title bar to its unfiltered state, clears the selection, and reruns the
        // search. The search comes after clearFilter, so getFilterMap passes the cleared map.
        requireView().findViewById<View>(R.id.group_title2).apply {
            findViewById<ImageView>(R.id.imgEdit).apply {
                setImageResource(R.drawable.unselect_filter)
            }
        }

        requireView().findViewById<HorizontalScrollView>(R.id.sv)?.visibility = View.GONE

        requireView().findViewById<View>(R.id.dividerHorizontal)?.visibility = View.GONE

        filterView.clearFilter()

        requireView().findViewById<View>(R.id.banner)?.visible()

        downloadVM.globalSearchDownload(filterView.getFilterMap(), false)
    }




    fun displayFilterTitle() {
        // With nothing selected, the bar is left as it is. Otherwise the applied icon and the
        // scroll row with the selected titles are shown and the banner is hidden.
        if (filterView.getSelectTitle().isBlank()) return
        requireView().findViewById<View>(R.id.group_title2).findViewById<ImageView>(R.id.imgEdit)
            ?.setImageResource(R.drawable.apply_filter_icon)
        requireView().findViewById<HorizontalScrollView>(R.id.sv)?.visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.banner)?.gone()
        requireView().findViewById<View>(R.id.dividerHorizontal)?.visibility = View.VISIBLE
        val listSelectedTitle = filterView.getSelectTitle()
        requireView().findViewById<TextView>(R.id.Filter)?.text = listSelectedTitle
    }
}
