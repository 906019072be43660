/*
 * Shows a full-screen grid of detail items in one of two modes, chosen by comparing the "TITLE"
 * argument with string resources. One mode pages through related videos or liked items loaded by
 * DetailAllItemViewModel; the other shows a two-column playlist built from the parcelable "DATA"
 * list. onCreateView reads the arguments, builds both view models and requests page 0. initViews
 * sets up the header and the playlist grid. observeData drives the progress bar and, on the first
 * batch, builds the adapter, grid and scroll paging, then appends or replaces items. Item taps and
 * back presses close the fragment and report to SharedDetailViewModel through detailResume and
 * detailRefresh.
 */
package com.fpt.fpttv.ui.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.fpt.fpttv.classes.adapter.HomeItemAdapter
import com.fpt.fpttv.classes.adapter.PlaylistViewAdapter
import com.fpt.fpttv.classes.base.BaseFragment
import com.fpt.fpttv.classes.base.BaseViewModelFactory
import com.fpt.fpttv.classes.base.BindableAdapter
import com.fpt.fpttv.classes.base.RVClickListener
import com.fpt.fpttv.classes.decoration.ItemDecorationGrid
import com.fpt.fpttv.classes.layoutmanager.BaseGridLayoutManager
import com.fpt.fpttv.classes.util.extension.gone
import com.fpt.fpttv.classes.util.extension.getViewModel
import com.fpt.fpttv.classes.util.extension.inflateView
import com.fpt.fpttv.classes.util.extension.remove
import com.fpt.fpttv.classes.util.extension.visible
import com.fpt.fpttv.classes.viewholder.detail.ItemPlaylistHolder
import com.fpt.fpttv.classes.viewholder.home.HomeItemEventViewHolder
import com.fpt.fpttv.classes.viewholder.home.HomeItemLiveViewHolder
import com.fpt.fpttv.classes.viewholder.home.HomeItemNormalViewHolder
import com.fpt.fpttv.classes.viewholder.home.ItemRelatedViewHolder
import com.fpt.fpttv.data.model.entity.ChapterSportItem
import com.fpt.fpttv.data.model.entity.HomeItem
import com.fpt.fpttv.data.model.entity.HomeItemStyle
import vn.belvelin.truyenhinh.foxy.R

/**
 * Passes itself as the RVClickListener to HomeItemAdapter, so taps in the related grid arrive at
 * onItemClick below.
 */
class DetailAllItemFragment2 : BaseFragment(), RVClickListener<Any> {

    /**
     * Obtained from the activity in onCreateView, so it is shared beyond this fragment; it stays
     * null when no activity is attached, and every post is then skipped through the safe calls.
     */
    var sharedViewModel: SharedDetailViewModel? = null

    /**
     * Fragment-scoped; built with the menu, item and chapter ids read from the arguments.
     */
    private lateinit var viewModel: DetailAllItemViewModel
    /**
     * These four are set only inside arguments?.let in onCreateView, each defaulting to an empty
     * string for a missing key, so the fragment needs an arguments bundle before any of them is
     * read.
     */
    lateinit var _menuId: String
    lateinit var _itemId: String
    lateinit var _chapterId: String
    /**
     * Selects the mode: equal to detail_playlist, detail_related_video or detail_related_like; any
     * other title loads nothing.
     */
    lateinit var _title: String
    /**
     * Overwritten by every data batch, but it only shapes the grid on the first batch, when the
     * adapter is created.
     */
    var _style = HomeItemStyle.STYLE_OTHER
    /**
     * Total reported with each batch; paging stops once the adapter holds this many items.
     */
    var _totalItem = 0
    /**
     * Filled only in playlist mode, from the "DATA" argument.
     */
    var _data: List<ChapterSportItem> = listOf()

    override fun observeData() {
        // The null check on the progress bar skips state changes that arrive without a view;
        // ordinal 0, or any ordinal above 3, leaves the bar as it is.
        viewModel.homeState.observe(viewLifecycleOwner, Observer { state ->
            if (view?.findViewById<ProgressBar>(R.id.pbGeneralAll2) != null && state != null) {
                // Branches follow the declaration order of DetailAllItemState
                when (state.ordinal) {
                    1 -> {
                        val progressBar = requireView().findViewById<ProgressBar>(R.id.pbGeneralAll2)
                        progressBar.visible()
                    }
                    2 -> {
                        val progressBar = requireView().findViewById<ProgressBar>(R.id.pbGeneralAll2)
                        progressBar.gone()
                    }
                    3 -> {
                        val progressBar = requireView().findViewById<ProgressBar>(R.id.pbGeneralAll2)
                        progressBar.gone()
                    }
                }
            }
        })
        viewModel._dataList.observe(viewLifecycleOwner, Observer { dataList ->

            if (dataList != null) {
                // Taken from every batch, so the paging limit follows the latest response.
                _totalItem = dataList.total
                _style = dataList.style

                val rvGeneral = requireView().findViewById<RecyclerView>(R.id.rvGeneralAllItem2)

                // A null adapter marks the first batch for this view, so the listeners, adapter,
                // layout and decoration are set up once, and later batches go straight to the
                // append step below.
                if (rvGeneral.adapter == null) {

                    val swipeRefreshLayout =
                        requireView().findViewById<SwipeRefreshLayout>(R.id.swGeneralAll2)
                    // A pull resets the page index to 0 and reloads; that batch comes back through
                    // this observer while isRefreshing is still true, so it replaces the list
                    // instead of appending.
                    swipeRefreshLayout.setOnRefreshListener {
                        if (_title == resources.getString(R.string.detail_related_video)) {
                            viewModel._currentIndex = 0
                            viewModel.getAllRelatedVideo(viewModel._currentIndex)
                        } else if (_title == resources.getString(R.string.detail_related_like)) {
                            viewModel._currentIndex = 0
                            viewModel.getAllRelatedLike(viewModel._currentIndex)
                        }
                    }

                    rvGeneral?.apply {
                        this.isNestedScrollingEnabled = false
                        // Maps each style to an item layout; SPORT and HORIZONTAL_LABEL share the
                        // related layout, and OTHER reuses the NORMAL layout.
                        val stylesMap = hashMapOf(
                            HomeItemStyle.STYLE_EVENT to R.layout.rv_item_home2_event_grid,
                            HomeItemStyle.STYLE_LIVE to R.layout.rv_item_home2_live_grid,
                            HomeItemStyle.STYLE_NORMAL to R.layout.rv_item_home2_preview_item,
                            HomeItemStyle.STYLE_SPORT to R.layout.preview_item_related,
                            HomeItemStyle.STYLE_HORIZONTAL_LABEL to R.layout.preview_item_related,
                            HomeItemStyle.STYLE_OTHER to R.layout.rv_item_home2_preview_item
                        )
                        // Keys must match stylesMap, since the adapter pairs each style's layout
                        // with its holder class.
                        val viewMap = hashMapOf(
                            HomeItemStyle.STYLE_EVENT to HomeItemEventViewHolder::class,
                            HomeItemStyle.STYLE_LIVE to HomeItemLiveViewHolder::class,
                            HomeItemStyle.STYLE_NORMAL to HomeItemNormalViewHolder::class,
                            HomeItemStyle.STYLE_HORIZONTAL_LABEL to ItemRelatedViewHolder::class,
                            HomeItemStyle.STYLE_SPORT to ItemRelatedViewHolder::class,
                            HomeItemStyle.STYLE_OTHER to HomeItemNormalViewHolder::class
                        )

                        // toMap hands the adapter read-only copies of both maps.
                        val homeItemAdapter =
                            HomeItemAdapter(stylesMap.toMap(), viewMap.toMap(), this@DetailAllItemFragment2)

                        this.adapter = homeItemAdapter

                        // The column count comes from the first batch's style: STYLE_NORMAL gives
                        // 3 columns, every other style gives 2.
                        this.layoutManager =
                            BaseGridLayoutManager(this.context, getColumnNumber(_style), RecyclerView.VERTICAL, false)

                        // Strips any earlier decorations so the spacing is not added twice.
                        while (this.itemDecorationCount > 0) {
                            this.removeItemDecoration(this.getItemDecorationAt(0))
                        }
                        // Spacing is dp10 for EVENT, LIVE and SPORT, and dp14 for NORMAL and any
                        // other style; it uses the same column count as the layout manager.
                        this.addItemDecoration(
                            ItemDecorationGrid(
                                this.context.resources.getDimensionPixelSize(
                                    when (_style) {
                                        HomeItemStyle.STYLE_NORMAL -> R.dimen.dp14
                                        HomeItemStyle.STYLE_EVENT -> R.dimen.dp10
                                        HomeItemStyle.STYLE_LIVE -> R.dimen.dp10
                                        HomeItemStyle.STYLE_SPORT -> R.dimen.dp10
                                        else -> R.dimen.dp14
                                    }
                                ), getColumnNumber(_style)
                            )
                        )

                    }

                    val nsView = requireView().findViewById<NestedScrollView>(R.id.nsGeneralAll2)

                    // Paging is driven by the outer scroll view, because the RecyclerView has
                    // nested scrolling turned off and sits inside it.
                    nsView.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { nestedScrollView, _, scrollY, _, oldScrollY ->

                        val contentH = nestedScrollView.getChildAt(nestedScrollView.childCount - 1)

                        // Fires only when scrolling down at the bottom. For example, with content
                        // 3000 px tall and a 1000 px viewport, it fires once scrollY reaches 2000
                        // and grows.
                        if (contentH != null && scrollY >= contentH.measuredHeight - nestedScrollView.measuredHeight && scrollY > oldScrollY) {

                            val rv = requireView().findViewById<RecyclerView>(R.id.rvGeneralAllItem2)

                            val manager = rv.layoutManager as LinearLayoutManager
                            // childCount counts the attached rows, and pastVisibleItem is the
                            // adapter position of the first one; their sum reaching the item count
                            // means the last loaded item is on screen.
                            val visibleItemCount = manager.childCount
                            val totalItemCount = manager.itemCount
                            val pastVisibleItem = manager.findFirstVisibleItemPosition()

                            // Loads a page only when no request is running, fewer than _totalItem
                            // items are loaded and the end is reached. For example, with a total
                            // of 50, 20 loaded, first visible 12 and 8 attached, 12+8 ≥ 20
                            // requests the page at _currentIndex.
                            if (!viewModel.isLoading) {
                                if (totalItemCount < _totalItem) {
                                    if (visibleItemCount + pastVisibleItem >= totalItemCount) {
                                        if (_title == rv.resources.getString(R.string.detail_related_video)) {
                                            viewModel.getAllRelatedVideo(viewModel._currentIndex)
                                        } else if (_title == rv.resources.getString(R.string.detail_related_like)) {
                                            viewModel.getAllRelatedLike(viewModel._currentIndex)
                                        }
                                    }
                                }
                            }
                        }
                    })
                }

                // Runs for every batch, including the first one, right after the setup above.
                val rvGeneralRelated = requireView().findViewById<RecyclerView>(R.id.rvGeneralAllItem2)

                rvGeneralRelated?.apply {
                    val adapter = this.adapter as BindableAdapter<HomeItem>

                    val swipe = requireView().findViewById<SwipeRefreshLayout>(R.id.swGeneralAll2)



                    // A refresh replaces the whole list and then stops the spinner.
                    if(swipe.isRefreshing){
                        adapter.setData(dataList.listItem)
                        val swipeRefreshLayout =
                            requireView().findViewById<SwipeRefreshLayout>(R.id.swGeneralAll2)
                        swipeRefreshLayout.isRefreshing = false
                    }
                    else if (!swipe.isRefreshing) {
                        // Otherwise the batch is appended: with 20 items held and 10 arriving,
                        // addAll makes 30 and notifyItemRangeInserted(20, 10) updates only the new
                        // rows.
                        val start = adapter.getListData().size
                        val listSize = dataList.listItem.size
                        adapter.getListData().addAll(dataList.listItem)

                        val adapterStart = requireView().findViewById<RecyclerView>(R.id.rvGeneralAllItem2)
                        adapterStart.adapter?.notifyItemRangeInserted(start, listSize)

                    }
                }
            }
            else{
                // A null emission clears the grid by setting an empty list.
                val rvGeneral = requireView().findViewById<RecyclerView>(R.id.rvGeneralAllItem2)
                if(rvGeneral != null){
                    val adapter = rvGeneral.adapter as BindableAdapter<HomeItem>
                    adapter.setData(arrayListOf())
                }

            }

        })
    }

    /**
     * Only playlist mode is built here; the related modes get their grid from the first data batch
     * in observeData.
     */
    override fun initViews() {
        requireView().findViewById<TextView>(R.id.tvTitlGeneralAll2).text = _title
        requireView().findViewById<ImageView>(R.id.imvBackGeneralAll2).setOnClickListener {
            backPressed(true)
        }
        when {
            _title == resources.getString(R.string.detail_playlist) -> {
                    // Pull-to-refresh is turned off here because the playlist has no reload path;
                    // its data comes only from the arguments.
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swGeneralAll2)?.isEnabled =
                        false
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swGeneralAll2)?.isRefreshing =
                        false

                val rv = requireView().findViewById<RecyclerView>(R.id.rvGeneralAllItem2)
                rv?.apply {
                    isNestedScrollingEnabled = false
                    layoutManager = BaseGridLayoutManager(
                        this.context,
                        2,
                        RecyclerView.VERTICAL,
                        false
                    )
                    val adapter =
                        PlaylistViewAdapter(
                            R.layout.preview_item_playlist_detail_sport,
                            ItemPlaylistHolder::class,
                            object : RVClickListener<Any> {
                                override fun onItemClick(position: Int, data: Any?) {
                                    val item = (data as ChapterSportItem?)
                                    // Taps on a null item or on the chapter marked isWatching ==
                                    // true do nothing; the nullable flag counts as not watching.
                                    if (item != null && item.isWatching != true) {
                                        var bundle = Bundle()
                                        bundle.putString("MENU_ID", _menuId)
                                        bundle.putString("DATA", _itemId)
                                        // Carries the tapped chapter on top of the menu and item
                                        // ids, and marks the previous screen as "Playlist".
                                        bundle.putString("CHAPTER_ID", item.id)
                                        bundle.putString("PREVIOUS_SCREEN", "Playlist")
                                        bundle.putBoolean("ADD_BACKSTACK", true)
                                        // Closes this fragment with resume code 3 before posting
                                        // the refresh bundle.
                                        this@DetailAllItemFragment2.backPressed(false)
                                        sharedViewModel?.detailRefresh?.postValue(bundle)
                                    }
                                }

                                override fun onSubItemClick(
                                    position: Int,
                                    data: Any?,
                                    subPosition: Int
                                ) {

                                }

                                override fun onItemElementClick(position: Int, data: Any?) {

                                }

                                override fun onSecondElementClick(position: Int, data: Any?) {

                                }

                                override fun onThirdElementClick(position: Int, data: Any?, view: View) {

                                }

                                override fun onItemLongClick(position: Int, data: Any?) {

                                }
                            }
                        )

                    // Hides titles on the ChapterSportItem objects from the arguments before
                    // handing them to the adapter; this changes those shared objects in place.
                    for (item in _data) {
                        item.isShowTitle = false
                    }

                    adapter.setData(_data)
                    this.adapter = adapter

                    this.visible()
                    while (this.itemDecorationCount > 0) {
                        this.removeItemDecoration(this.getItemDecorationAt(0))
                    }
                    this.addItemDecoration(
                        ItemDecorationGrid(
                            this.context.resources.getDimensionPixelSize(R.dimen.dp10), 2
                        )
                    )
                }
            }
        }
    }

    /**
     * Posts resume code 2, the same code as an auto-play back press, but does not remove the
     * fragment itself.
     */
    override fun backHandler(): Boolean {
        sharedViewModel?.detailResume?.postValue(2)
        return true
    }

    fun backPressed(isAutoPlayAfterBack: Boolean = true) {
        // Code 2 asks the detail screen to resume with auto-play and 3 without it; the post
        // happens before the fragment is removed.
        sharedViewModel?.detailResume?.postValue(if (isAutoPlayAfterBack) 2 else 3)
        remove(this)
    }

    /**
     * For example, STYLE_NORMAL gives 3; EVENT, LIVE, SPORT and any unlisted style give 2. The
     * spacing choice in observeData uses the same split.
     */
    fun getColumnNumber(style: Int): Int {
        return when (style) {
            HomeItemStyle.STYLE_NORMAL -> 3
            HomeItemStyle.STYLE_EVENT -> 2
            HomeItemStyle.STYLE_LIVE -> 2
            HomeItemStyle.STYLE_SPORT -> 2
            else -> 2
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        TAG
        arguments?.let {
            _menuId = it.getString("MENU_ID", "")
            _itemId = it.getString("ITEM_ID", "")
            _chapterId = it.getString("CHAPTER_ID", "")
            _title = it.getString("TITLE", "")

            // In playlist mode "DATA" must be present, because the !! throws a
            // NullPointerException when it is missing.
            if (_title == resources.getString(R.string.detail_playlist)) _data =
                it.getParcelableArrayList<ChapterSportItem>("DATA")!!

            // When both ids are empty it calls onBackPressed, but execution continues, so the view
            // model is still built and the layout is still inflated.
            if (_menuId == "") {
                if (_itemId == "") {
                    onBackPressed()
                }
            }
        }

        // The factory lambda captures the ids read above, so they must be set before this point.
        viewModel = getViewModel(DetailAllItemViewModel::class.java, BaseViewModelFactory {
            DetailAllItemViewModel(
                    _menuId,
                    _itemId,
                    _chapterId
            )
        })
        // Scoped to the activity, so this fragment and other screens of the same activity get the
        // same instance.
        sharedViewModel =
            activity?.getViewModel(
                SharedDetailViewModel::class.java, BaseViewModelFactory { SharedDetailViewModel(null, null) }
            )

        // Requests the first page directly; later pages come from scrolling, and pull-to-refresh
        // requests page 0 again.
        if (_title == resources.getString(R.string.detail_related_video)) {
            viewModel.getAllRelatedVideo(0)
        } else if (_title == resources.getString(R.string.detail_related_like)) {
            viewModel.getAllRelatedLike(0)
        }

        return inflateView(R.layout.fragment_general_all2, container)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Handles taps in the related grid. It closes the fragment with code 3, then posts a bundle
     * holding the item's menu id and id, with "Recommend" as the previous screen; a null item
     * leaves the fragment open and posts nothing.
     */
    override fun onItemClick(position: Int, data: Any?) {
        val item = (data as HomeItem?)
        val bundle = Bundle()
        item?.apply {
            bundle.putString("MENU_ID", this.menuId)
            bundle.putString("DATA", this.id)
            bundle.putString("PREVIOUS_SCREEN", "Recommend")
            bundle.putBoolean("ADD_BACKSTACK", true)
            backPressed(false)
            sharedViewModel?.detailRefresh?.postValue(bundle)
        }
    }

    /**
     * This and the remaining callbacks do nothing; only whole-item taps act in this screen.
     */
    override fun onSubItemClick(position: Int, data: Any?, subPosition: Int) {

    }

    override fun onSubItemClick(position: Int, data: Bundle?, subPosition: Int) {

    }

    override fun onItemElementClick(position: Int, data: Any?) {

    }

    override fun onSecondElementClick(position: Int, data: Any?) {

    }

    override fun onThirdElementClick(position: Int, data: Any?, view: View) {

    }

    override fun onItemLongClick(position: Int, data: Any?) {

    }

}
