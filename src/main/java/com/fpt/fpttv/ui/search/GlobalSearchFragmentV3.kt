/*
 * Runs the global search screen: a search box, a saved-keyword history list, a filter dialog, and
 * a result list grouped into one section per result type. A query goes from search(), the filter
 * button or the clear-filter icon into performSearch, which clears old sections, sends the keyword
 * and filter map to searchVM and starts a looping loader. Observers then stop the loader, switch
 * between the list and the empty view, and pass type "1" and "2" responses to handleData, which
 * adds their sections. The cached filter title links performSearch to showHideSearchResult.
 * searchVM is set in onCreate and filterView in initViews, so both must run before observeData.
 */
package com.fpt.fpttv.ui.search

import android.animation.ValueAnimator
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.fpt.fpttv.classes.adapter.BasicAdapter
import com.fpt.fpttv.classes.base.BindableAdapter
import com.fpt.fpttv.classes.base.RVClickListener
import com.fpt.fpttv.classes.base.getViewModel
import com.fpt.fpttv.classes.base.sendLog
import com.fpt.fpttv.classes.log.LogCenter
import com.fpt.fpttv.classes.util.extension.gone
import com.fpt.fpttv.classes.util.extension.inflateView
import com.fpt.fpttv.classes.util.extension.navigateTo
import com.fpt.fpttv.classes.util.extension.visible
import com.fpt.fpttv.classes.viewholder.SearchKeyViewHolder
import com.fpt.fpttv.data.model.entity.SearchKeyEntity
import com.fpt.fpttv.data.model.search.ItemSearchResponse
import com.fpt.fpttv.data.model.search.SearchFilterItem
import com.fpt.fpttv.data.model.search.SearchResponse
import fpt.truyenhinh.customview.borderedtextview.BorderedTextView
import vn.belvelin.truyenhinh.foxy.R

class GlobalSearchFragmentV3 : BaseSearchSuggesionFragment() {

    /**
     * Set in onCreate from the hosting activity; because it is lateinit, any read before that
     * throws.
     */
    private lateinit var searchVM: SearchResultViewModelV4

    /**
     * Adapter for rvResult. handleData adds one section per result type to it, and performSearch
     * and initViews empty it.
     */
    private var mAdapter = SearchSectionAdapter()

    //-------------------------------------------------------------------------------------
    // Filter View

    private lateinit var imgClosePopup: ImageView
    private lateinit var btnFilter: TextView
    private lateinit var filterView: SearchFilterView
    /**
     * Translucent full-screen dialog that holds filterView. It is built once in initViews and
     * reused on every open.
     */
    private lateinit var dialogFilter: Dialog

    //-------------------------------------------------------------------------------------

    private var cacheFilterTitle = ""

    /**
     * Resets the filter icon, the selections in filterView and the cached title. It does not
     * search again; the imgClearFilter handler and search() call performSearch themselves
     * afterwards.
     */
    fun clearFilter() {
        requireView().findViewById<ImageView>(R.id.imgFilter)
            .setImageResource(2131231100)
        filterView.clearFilter()
        cacheFilterTitle = ""
    }

    override fun getRvSuggestion(): RecyclerView = requireView().findViewById(R.id.rvSearchSuggestion)

    /**
     * Sections are cleared before the request so a new query never shows under the previous
     * results. Each type's section is added back only when its response arrives in handleData.
     */
    fun performSearch(keyword: String, type: String) {
        mAdapter.apply {
            sections.clear()
        }
        val listData = filterView.getFilterMap()
        // The filter map is copied into a new HashMap, so the request map is a separate object
        // from the one filterView returns.
        searchVM.globalSearch(keyword, type, HashMap<String, Any>(listData))
        requireView().findViewById<LottieAnimationView>(R.id.lottieLoad).visible()
        requireView().findViewById<LottieAnimationView>(R.id.lottieLoad).playAnimation()
        // Set to loop with no end, so the loader keeps playing until the callResult observer
        // cancels and hides it.
        requireView().findViewById<LottieAnimationView>(R.id.lottieLoad).repeatCount =
            ValueAnimator.INFINITE

        // Must be stored before showHideSearchResult, which reads cacheFilterTitle. For example, a
        // selected title "Action" shows as the filter chip text; a blank title hides the chip.
        cacheFilterTitle = filterView.getSelectTitle()
        showHideSearchResult(true)
    }

    //---------------------------------------------------------------
    override fun initViews() {
        super.initViews()
        mAdapter.apply {
            sections.clear()
        }
        requireView().findViewById<RecyclerView>(R.id.rvResult).apply {
            layoutManager =
                LinearLayoutManager(context)
            adapter = mAdapter
        }

        // This local adapter hides the mAdapter field inside initViews. It holds saved keywords
        // and is attached only to rv_searchKey, while rvResult keeps the field adapter set above.
        val mAdapter = BasicAdapter(
            R.layout.rv_item_search_history,
            SearchKeyViewHolder::class,
            object : RVClickListener<Any> {
                // Tapping a saved keyword puts it in the box, runs a full search with an empty
                // type and closes suggestions. Items that are not SearchKeyEntity, or have a null
                // keyword, are ignored.
                override fun onItemClick(position: Int, item: Any?) {
                    val e = item as? SearchKeyEntity
                    e?.keyword?.let { key ->
                        autoFillSearchText(key)
                        search(key, "")
                        showHideSuggesion(false)
                    }
                }

                override fun onItemElementClick(position: Int, item: Any?) {
                    val e = item as? SearchKeyEntity
                }

                override fun onSubItemClick(position: Int, item: Any?, subPosition: Int) {
                    val e = item as? SearchKeyEntity
                }

                override fun onItemLongClick(position: Int, item: Any?) {
                    val e = item as? SearchKeyEntity
                }

                override fun onSecondElementClick(position: Int, item: Any?) {
                    val e = item as? SearchKeyEntity
                }

                override fun onThirdElementClick(position: Int, item: Any?, itemView: View) {
                    val e = item as? SearchKeyEntity

                }

            })
        requireView().findViewById<RecyclerView>(R.id.rv_searchKey).apply {
            layoutManager =
                LinearLayoutManager(context)
            adapter = mAdapter
        }
        // A tap on the suggestion root works as a dismiss: it closes suggestions and the keyboard.
        requireView().findViewById<ConstraintLayout>(R.id.rootSuggesion).setOnClickListener {
            showHideSuggesion(false)
            requireView().findViewById<EditText>(R.id.txtSearch).hideKeyboard()
        }
        // Tapping a blank box goes through onTextEmpty, which hides results and reloads history.
        requireView().findViewById<EditText>(R.id.txtSearch).setOnClickListener {
            if (requireView().findViewById<EditText>(R.id.txtSearch)?.text.isNullOrBlank()
            ) {
                onTextEmpty()
            }
        }

        // filterView, imgClosePopup and btnFilter only exist after this dialog inflates its
        // layout, so every later use of them depends on initViews having run.
        dialogFilter = Dialog(requireActivity(), android.R.style.Theme_Translucent)
        dialogFilter.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialogFilter.setContentView(R.layout.layout_search_filter)

        filterView = dialogFilter.findViewById(R.id.filterView)
        filterView.isHorizontal = true

        imgClosePopup = dialogFilter.findViewById(R.id.imgClosePopup)
        btnFilter = dialogFilter.findViewById(R.id.btnFilter)
        // The apply button starts disabled; search() also disables it on each new keyword search.
        btnFilter.isEnabled = false

        // hide() keeps the dialog and its selections, so the imgFilter click can show it again
        // unchanged.
        imgClosePopup.setOnClickListener {
            dialogFilter.hide()
        }

        // Applying a filter closes the dialog and sets the icon by whether a title is selected. It
        // then searches again with the current box text, and performSearch updates
        // cacheFilterTitle from the same selection. A log is sent only when some title is
        // selected.
        btnFilter.setOnClickListener {
            dialogFilter.dismiss()

            val selecttitle = filterView.getSelectTitle()
            if (selecttitle.isNullOrBlank()) {
                requireView().findViewById<ImageView>(R.id.imgFilter)
                    .setImageResource(2131231100)
            } else {
                requireView().findViewById<ImageView>(R.id.imgFilter)
                    .setImageResource(2131231101)
            }
            performSearch(requireView().findViewById<EditText>(R.id.txtSearch).text.toString(), "")

            if (filterView.getSelectTitle().isNotEmpty()){
                val log = LogCenter.createSearchLog4()
                log.method = "ManualFiltered "
                log.itemName = filterView.getSelectTitle()
                log.keyword = requireView().findViewById<EditText>(R.id.txtSearch).text.toString()
                sendLog(log)
            }
        }

        // Opens the dialog and fetches filter options only if none are loaded yet, so a reopen
        // does not fetch again.
        requireView().findViewById<ImageView>(R.id.imgFilter).setOnClickListener {
            view?.apply {
                hideKeyboard()
            }
            dialogFilter.show()
            if (viewModel.listSearchFilter.isNullOrEmpty())
                viewModel.getSearchFilter()

        }
    }

    override fun observeData() {
        super.observeData()
        // A null list is ignored. An empty list hides the history group, and a non-empty one is
        // handed to the keyword adapter.
        viewModel.listHistory.observe(this, Observer {
            it?.apply {
                if (it.size > 0) {
                    showSearchHistory(true)
                    (requireView().findViewById<RecyclerView>(R.id.rv_searchKey).adapter as BindableAdapter<SearchKeyEntity>)
                        .setData(it)
                } else {
                    showSearchHistory(false)
                }
            }
        })
        // Only true shows the empty view. False or null shows the list again and also brings back
        // the filter icon that onTextEmpty hid.
        searchVM.noResultStage.observe(this, Observer {
            if (it == true) {
                requireView().findViewById<RecyclerView>(R.id.rvResult).gone()
                requireView().findViewById<View>(R.id.searchResultEmpty).visible()
            } else {
                requireView().findViewById<RecyclerView>(R.id.rvResult).visible()
                requireView().findViewById<View>(R.id.searchResultEmpty).gone()
                requireView().findViewById<ImageView>(R.id.imgFilter).visible()
            }
        })
        // Any emission counts as the call finishing, whatever its value, and stops the loader.
        searchVM.callResult.observe(this, Observer {
            requireView().findViewById<LottieAnimationView>(R.id.lottieLoad).cancelAnimation()
            requireView().findViewById<LottieAnimationView>(R.id.lottieLoad).gone()
        })
        // Only types "1" and "2" are observed; if the map has no entry for a key, the safe call
        // skips that observer. Type "1" results also reload the history list.
        searchVM.mapSearchData["1"]?.searchResult?.observe(this, Observer {
            handleData("1", it)
            viewModel.getSearchHistory()
        })
        searchVM.mapSearchData["2"]?.searchResult?.observe(this, Observer {
            handleData("2", it)
        })
        // The history list is not cleared here; it refreshes when deletedAllStatus fires below.
        requireView().findViewById<ImageView>(R.id.btnDeleteHistory).setOnClickListener {
            viewModel.deleteAllHistory()
        }
        // The history is reloaded once the delete is done.
        viewModel.deletedAllStatus.observe(this, Observer { viewModel.getSearchHistory() })
        // Removing the filter chip hides its three views, resets the filter and searches the same
        // text again without filters.
        requireView().findViewById<ImageView>(R.id.imgClearFilter).setOnClickListener {
            requireView().findViewById<BorderedTextView>(R.id.tvFilter).gone()
            requireView().findViewById<TextView>(R.id.tvFilterSearhTitle).gone()
            requireView().findViewById<ImageView>(R.id.imgClearFilter).gone()
            clearFilter()
            performSearch(requireView().findViewById<EditText>(R.id.txtSearch).text.toString(), "")
        }
        // Each signal rebuilds filterView's options from viewModel.listSearchFilter, not from the
        // observed value.
        viewModel.hasFilterData.observe(this, Observer {

            filterView.showData(viewModel.listSearchFilter)
        })

        // Of the three callbacks, only the clear action does something. It resets the selections
        // inside the dialog but does not search or change cacheFilterTitle until the apply button
        // is pressed.
        filterView.filterListener = (object : SearchFilterView.onFilterListenr {
            override fun onFilterItemClick(position: Int, data: SearchFilterItem, key: String) {
            }

            override fun onClearFilterClick() {
                filterView.clearFilter()

            }

            override fun onFilterItemUnSlected(position: Int, data: SearchFilterItem, key: String) {
            }
        })

        // Filter options are requested once when observation starts; the imgFilter click asks
        // again only if the list is still null or empty.
        viewModel.getSearchFilter()

    }

    //--------------------------------------------------------------------------
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // activity!! throws if the fragment is not attached; it is attached by the time onCreate
        // runs.
        searchVM = activity!!.getViewModel(SearchResultViewModelV4::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {

        autoFill = false
        return inflateView(R.layout.fragment_global_search_v3, container)
    }


    /**
     * Does nothing before the view exists. Otherwise it removes any focus listener before
     * requesting focus, then opens the keyboard.
     */
    override fun onSelected() {
        if (view?.findViewById<EditText>(R.id.txtSearch) != null) {
            requireView().findViewById<EditText>(R.id.txtSearch).onFocusChangeListener = null
            requireView().findViewById<EditText>(R.id.txtSearch).requestFocus()
            requireView().findViewById<EditText>(R.id.txtSearch).showKeyboard()
        }
    }


    /**
     * Builds a section titled with the movie string for typeID "1" and the sport string for any
     * other ID. A null or empty item list adds nothing, so that type has no section after
     * performSearch cleared them.
     */
    fun handleData(typeID: String, searchResponse: SearchResponse) {
        if (searchResponse != null && !searchResponse.items.isNullOrEmpty()) {
            val name = if (typeID == "1") {
                getString(R.string.search_movie_title)
            } else {
                getString(R.string.search_sport_title)
            }
            val dataSection = SearchSectionData(name, typeID, 0, ArrayList())
            val section = SearchResultSection(dataSection)

            section.listener = object : SearchResultSection.SectionSearchEvent {
                // Opens the full result list for this type only when the section's listData is
                // non-empty; otherwise it returns without navigating.
                override fun onHeaderClick(dataSection: SearchSectionData) {
                    val dataClick = dataSection?.listData
                    if (dataClick.isNullOrEmpty()) {
                        "Empty list".toString()
                        return
                    }
                    val bundle = Bundle()
                    bundle.putString("TYPE_ID", dataSection.typeID)
                    navigateTo(
                        "VIEW_SEARCH_RESULT", bundle
                    )
                }

                override fun onItemClick(
                    position: Int, data: ItemSearchResponse, sectionTag: String
                ) {

                    // Sections tagged "2" open the sport full-screen route; every other tag opens
                    // the detail screen. Both receive MENU_ID and DATA.
                    val isSport = "2" == sectionTag
                    view?.apply {
                        hideKeyboard()
                    }
                    val bundle = Bundle()
                    if (isSport) {
                        bundle.putString("MENU_ID", data.menu_id)
                        bundle.putString("DATA", data.id)
                        navigateTo("SPORT_FULLSCREEN", bundle)
                    } else {
                        bundle.putString("MENU_ID", data.menu_id)
                        bundle.putString("DATA", data.id)
                        // In this branch isSport is false, so FULL_SCREEN is always false here.
                        bundle.putBoolean("FULL_SCREEN", isSport)
                        navigateTo("DETAIL_SCREEN", bundle)
                    }
                    //-----------------------------------------------------------
                    val log = LogCenter.createLogOpenDetail()
                    log.screen = "SearchDetail"
                    log.event = "EnterMovieDetail"
                    log.appId = data.menu_id
                    log.itemId = data.id
                    // The keyword is read from the box at click time, so it reflects any edit made
                    // after the search ran.
                    log.keyword = requireView().findViewById<EditText>(R.id.txtSearch).text.toString()
                    log.itemName = data.title
                    log.folder = data.category
                    log.mainMenuId = data.menu_id
                    sendLog(log)
                }

                override fun onSectionLoaded(tag: String, rvItem: RecyclerView) {}
            }

            // typeID is both the section key and the key updateSectionData uses to find it, so
            // both calls must use the same ID.
            mAdapter.addSection(typeID, section)
            // At most 30 items are shown while the full count is passed on. For example, 120
            // results with count 120 give a section of 30 items and a reported total of 120.
            val listData = ArrayList(searchResponse.items.take(30))
            mAdapter.updateSectionData(
                typeID, searchResponse.count, listData
            )
        } else {
            "No result: $typeID"
        }
    }

    override fun onTextChange(key: String) {
        viewModel.apply {
        }
    }

    /**
     * An emptied box hides the filter icon, the results and the empty view, then reloads history,
     * whose observer decides whether the history group shows.
     */
    override fun onTextEmpty() {
        requireView().findViewById<ImageView>(R.id.imgFilter).gone()
        showHideSearchResult(false)
        requireView().findViewById<View>(R.id.searchResultEmpty).gone()
        viewModel.getSearchHistory()
    }

    /**
     * A new keyword search always drops the current filter first, so cacheFilterTitle is empty and
     * no filter chip appears. Every keyword search is logged.
     */
    override fun search(key: String, type: String) {
        view?.apply {
            hideKeyboard()
        }
        clearFilter()
        showHideSearchResult(true)
        filterView.findViewById<BorderedTextView>(R.id.btnFilter).isEnabled = false
        performSearch(key, type)
        //-----------------------------------------------------------
        val log = LogCenter.createSearchLog4()
        log.keyword = key
        sendLog(log)
    }

    /**
     * When shown, the filter chip views follow cacheFilterTitle. When hidden, the list and all
     * chip views are hidden regardless of the title.
     */
    fun showHideSearchResult(show: Boolean) {
        if (show) {
            requireView().findViewById<RecyclerView>(R.id.rvResult).visible()
            if (cacheFilterTitle.isNotBlank()) {
                requireView().findViewById<TextView>(R.id.tvFilter).visible()
                requireView().findViewById<TextView>(R.id.tvFilterSearhTitle).visible()
                requireView().findViewById<TextView>(R.id.tvFilter).text = cacheFilterTitle
                requireView().findViewById<ImageView>(R.id.imgClearFilter).visible()
            } else {
                requireView().findViewById<TextView>(R.id.tvFilter).gone()
                requireView().findViewById<TextView>(R.id.tvFilterSearhTitle).gone()
                requireView().findViewById<ImageView>(R.id.imgClearFilter).gone()
            }
        } else {
            requireView().findViewById<RecyclerView>(R.id.rvResult).gone()
            requireView().findViewById<TextView>(R.id.tvFilter).gone()
            requireView().findViewById<TextView>(R.id.tvFilterSearhTitle).gone()
            requireView().findViewById<ImageView>(R.id.imgClearFilter).gone()
        }
    }

    /**
     * Whether suggestions are being shown or hidden, the history group is hidden.
     */
    override fun showHideSuggesion(show: Boolean) {
        super.showHideSuggesion(show)
        requireView().findViewById<ConstraintLayout>(R.id.groupHistory).gone()
    }

    /**
     * Passing false hides the group no matter what the box contains. The cast expects rv_searchKey
     * to hold a BindableAdapter.
     */
    fun showSearchHistory(focus: Boolean) {
        // History is shown only while the search box is empty and there are saved keywords
        if (!focus || !requireView().findViewById<EditText>(R.id.txtSearch).text.isNullOrBlank() || (requireView().findViewById<RecyclerView>(
                R.id.rv_searchKey
            ).adapter as BindableAdapter<SearchKeyEntity>).isEmpty()
        ) {
            requireView().findViewById<ConstraintLayout>(R.id.groupHistory).gone()

        } else {
            requireView().findViewById<ConstraintLayout>(R.id.groupHistory).visible()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
