/*
 * Builds a filter panel whose categories come from a FilterViewModel obtained through the parent
 * fragment. It shows them in a vertical list and hands the applied choices to a listener as two
 * maps keyed by each category's keyQuery, one of item ids and one of item titles. onCreateView
 * reads the menu and section arguments and gets the view model. initViews then restores the last
 * applied selection and wires the list and buttons, and observeData binds the view model's
 * LiveData to the list rows, the submit button's look and the result summary row. The applied maps
 * live in the view model, not in the fragment.
 */
package com.fpt.fpttv.ui.filter

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fpt.fpttv.classes.adapter.BasicAdapter
import com.fpt.fpttv.classes.base.BaseFragment
import com.fpt.fpttv.classes.base.BaseViewModelFactory
import com.fpt.fpttv.classes.base.BindableAdapter
import com.fpt.fpttv.classes.base.RVClickListener
import com.fpt.fpttv.classes.util.extension.getViewModel
import com.fpt.fpttv.classes.util.extension.inflateView
import com.fpt.fpttv.classes.viewholder.FilterCategoryViewHolder
import com.fpt.fpttv.data.model.entity.FilterCategoryEntity
import com.fpt.fpttv.data.model.entity.FilterItemEntity
import vn.belvelin.truyenhinh.foxy.R

/**
 * Results leave only through listener, which the host assigns; when it is null the close button
 * does nothing and submit still updates the view model's applied maps.
 */
class FilterFragment : BaseFragment() {

    /**
     * Filled from the MENU_ID argument, default empty; the value "3" sends category clicks to the
     * tournament-rebuilding branch, and any other value to the actor-reset branch.
     */
    var menuId = ""
    /**
     * Filled from SECTION_ID and only passed to the FilterViewModel constructor.
     */
    var sectionId = ""

    interface OnFilterFragmentClickListener {

        fun onCloseClick()

        /**
         * Both maps are fresh HashMap copies made on submit, so edits by the receiver do not touch
         * the view model's applied maps.
         */
        fun onSubmitBtnClick(mapId: HashMap<String, String>, mapName: HashMap<String, String>)
    }

    var listener : OnFilterFragmentClickListener? = null

    /**
     * Stays null when there is no parent fragment; every viewModel?.let block is then skipped, so
     * the list is set up but never gets data.
     */
    var viewModel: FilterViewModel? = null

    @SuppressLint("WrongConstant")
    override fun initViews() {
        // Runs each time the view is built. With no applied ids, all pending selection state is
        // cleared; otherwise each category is re-marked to match the applied ids, so the panel
        // reopens showing what was last submitted.
        viewModel?.let { viewModel ->
            // Nếu có kết quả filter chưa apply
            if (viewModel.mapIdApplyFilter.isEmpty()) {
                viewModel.clearResult()
                viewModel.mapIdApplyFilter.clear()
                viewModel.mapNameApplyFilter.clear()
                // With hasFilterApply false, the enableFilterBtn observer styles the submit button
                // as disabled whenever the posted value is false.
                viewModel.hasFilterApply = false
            } else {
                // Bật lại nút submit
                viewModel.filterCategories?.value?.let {
                    // Maps keyQuery to the title of the restored item, for the summary text.
                    val hashMapShowSelectResult = HashMap<String, String>()
                    it.forEach { category ->
                        val keyQuery = category.keyQuery
                        // Called for every category before matching, whether or not it has an
                        // applied id.
                        viewModel.resetCategory(category)
                        if (viewModel.mapIdApplyFilter.containsKey(keyQuery)) {
                            viewModel.mapIdApplyFilter[keyQuery]?.let { categoryIdApply ->
                                for ((index, categoryItem) in category.items.withIndex()) {
                                    if (categoryItem.id == categoryIdApply) {
                                        category.currentSelect = index
                                        categoryItem.isSelect = true
                                        break
                                    }
                                }
                            }
                            // Đẩy ra kết quả tìm kiếm
                            if (category.currentSelect != -1) {
                                hashMapShowSelectResult[keyQuery] = category.items[category.currentSelect].title
                            }
                        }
                    }
                    // The button is highlighted only when some applied item was found again,
                    // though hasFilterApply below also keeps it styled as enabled.
                    if (hashMapShowSelectResult.isNotEmpty()) {
                        viewModel.enableFilterBtn.postValue(true)
                    }
                    // Posted even when empty; the mapSelectResult observer ignores an empty map,
                    // so the summary row keeps its current visibility.
                    viewModel.mapSelectResult.postValue(hashMapShowSelectResult)
                    viewModel.resetActor()
                    viewModel.hasFilterApply = true
                }
            }
        }

        // Setup rv filter category
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.rvFilterCategory)
        with(recyclerView) {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            adapter = BasicAdapter(
                R.layout.rv_item_filter_category,
                FilterCategoryViewHolder::class,
                object : RVClickListener<Any> {
                    // Handles a click on a category row. Submit enablement is recomputed over all
                    // categories: true when any has currentSelect other than -1.
                    override fun onItemClick(position: Int, data: Any?) {

                        // This bare cast smart-casts data to the category type for the rest of the
                        // method and throws ClassCastException for any other non-null type; a null
                        // data gives a null keyQuery, which counts as neither "Tournament" nor
                        // "Actor" below.
                        data as FilterCategoryEntity?

                        // Bật btn submit filter
                        viewModel?.let {
                            it.filterCategories?.value?.let { list ->
                                val listSelectCategory = list.any { category ->
                                    category.currentSelect != -1
                                }
                                it.enableFilterBtn.postValue(listSelectCategory)
                                it.updateSelectResult()
                            }
                        }

                        // Only menu "3" has tournament handling; every other menu uses the actor
                        // branch.
                        when (menuId) {
                            "3" -> {
                                // A click outside the Tournament category rebuilds the tournament
                                // list from the current choices in the other categories.
                                if (data?.keyQuery != "Tournament") {
                                    // Chọn option của category khác tournament: reset rv category
                                    // của tour thành data ban đầu
                                    viewModel?.let { viewModel ->
                                        viewModel.filterCategories?.value?.filter {
                                            // Nothing happens unless the list holds a category
                                            // keyed "Tournament".
                                            it.keyQuery == "Tournament"
                                        }?.let {
                                            if (it.isNotEmpty()) {
                                                viewModel.filterCategories?.value?.let { listCategory ->
                                                    val listCategoryOtherTour =
                                                        viewModel.filterCategories?.value?.filter { category ->
                                                            category.keyQuery != "Tournament" && category.currentSelect != -1
                                                        }

                                                    // Find cache selected tour ID by apply filter button
                                                    // If user not click apply select, default can have any selected tour id
                                                    val cacheSelectedTourID =
                                                        if (viewModel.mapIdApplyFilter.containsKey(
                                                                "Tournament")) {
                                                            viewModel.mapIdApplyFilter["Tournament"]
                                                        } else {
                                                            null
                                                        }

                                                    // If any other category has a selection, tournaments
                                                    // are reloaded through getTourBySport; otherwise the
                                                    // cached list is put back.
                                                    if (listCategoryOtherTour != null && listCategoryOtherTour.isNotEmpty()) {
                                                        viewModel.TAG

                                                        var sportOptionParameter = ""

                                                        // Only the Sport category feeds the parameter, so if
                                                        // other categories are selected but Sport is not, an
                                                        // empty string is passed on.
                                                        listCategoryOtherTour.forEach { category ->
                                                            val currentSelectApply = category.currentSelect
                                                            if (category.keyQuery == "Sport") {
                                                                sportOptionParameter = category.items[currentSelectApply].id
                                                            }
                                                        }

                                                        // resetTour(listCategory) runs before
                                                        // getTourBySport, since Kotlin evaluates arguments
                                                        // first.
                                                        viewModel.getTourBySport(sportOptionParameter, viewModel.resetTour(listCategory))

                                                        // Nếu không có category khác được chọn
                                                    } else {
                                                        // it[0] is the first Tournament category. Its items
                                                        // list is emptied and refilled in place, so items
                                                        // must really be an ArrayList at runtime or the
                                                        // casts throw.
                                                        val categoryType = it[0]
                                                        if (categoryType.keyQuery == "Tournament") {
                                                            (categoryType.items as ArrayList<FilterItemEntity>).clear()
                                                            // Runs between clearing the items and copying
                                                            // listActorCache in.
                                                            viewModel.clearActorCacheCategory()
                                                            (categoryType.items as ArrayList<FilterItemEntity>).addAll(viewModel.listActorCache)

                                                            // Starts unselected and is set again only if the
                                                            // cached applied id is found.
                                                            categoryType.currentSelect = -1
                                                            // Show cache selected Tour if user select or change category
                                                            var isEnableTourOption = false
                                                            if (cacheSelectedTourID != null) {
                                                                // addAll copied references, so marking a
                                                                // listActorCache entry marks the same object now in
                                                                // the category's items; e.g. cached id "12" with
                                                                // cache ids ["10","12"] gives currentSelect 1 and
                                                                // enables submit.
                                                                for ((index, categoryItem) in viewModel.listActorCache.withIndex()) {
                                                                    if (categoryItem.id == cacheSelectedTourID) {
                                                                        categoryItem.isSelect = true
                                                                        categoryType.currentSelect = index
                                                                        isEnableTourOption = true
                                                                        break
                                                                    }
                                                                }
                                                            }

                                                            // The tourCategory observer swaps this entity into
                                                            // the matching list row.
                                                            viewModel.tourCategory.postValue(categoryType)

                                                            // bật submit btn khi tour đã apply được chọn lại
                                                            viewModel.enableFilterBtn.postValue(
                                                                isEnableTourOption
                                                            )
                                                            viewModel.updateSelectResult()
                                                            viewModel.TAG
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    // Clicking inside Tournament only refreshes the summary.
                                    viewModel?.updateSelectResult()
                                }
                            }
                            else -> {
                                // RESET QUERY DỮ LIỆU RV ACTOR KHI CLICK CÁC CATEGORY KHÁC ACTOR
                                if (data?.keyQuery != "Actor") {
                                    // Any click outside the Actor category, including a null
                                    // category, calls resetActor.
                                    viewModel?.resetActor()
                                } else {
                                    viewModel?.updateSelectResult()
                                }
                            }
                        }
                    }

                    // The remaining callbacks only cast data and take no action.
                    override fun onItemElementClick(position: Int, data: Any?) {
                        data as FilterCategoryEntity?
                    }

                    override fun onSecondElementClick(position: Int, data: Any?) {
                        data as FilterCategoryEntity?
                    }

                    override fun onThirdElementClick(position: Int, data: Any?, itemView: View) {
                        data as FilterCategoryEntity?
                    }

                    override fun onItemLongClick(position: Int, data: Any?) {
                        data as FilterCategoryEntity?
                    }

                    override fun onSubItemClick(position: Int, bundle: Bundle?, id: Int) {
                    }

                    override fun onSubItemClick(position: Int, data: Any?, id: Int) {
                        data as FilterCategoryEntity?
                    }
                })
            // Removes the default item animations, so rows replaced through updateData redraw
            // without a change animation.
            itemAnimator = null
        }

        requireView().findViewById<ImageView>(R.id.imgClose).setOnClickListener {
            listener?.onCloseClick()
        }

        // Writes the current selections into the applied maps, then passes copies to the listener.
        requireView().findViewById<TextView>(R.id.tvSubmitFilter).setOnClickListener {
            viewModel?.let {
                val map = it.mapSelectResult.value
                // Acts only when the summary map has been set and is non-empty or a filter is
                // already applied, so an existing filter can be submitted with nothing selected to
                // clear it.
                if (map != null && ( map.isNotEmpty() || it.hasFilterApply)) {
                    viewModel?.let { viewModel ->
                        viewModel.filterCategories?.value?.forEach { category ->
                            val currentSelected = category.currentSelect
                            // Selected categories overwrite their keys in both maps and unselected
                            // ones drop them; e.g. Sport at index 1 stores that item's id and
                            // title under "Sport".
                            if (currentSelected != -1) {
                                viewModel.mapNameApplyFilter[category.keyQuery] = category.items[currentSelected].title
                                viewModel.mapIdApplyFilter[category.keyQuery] = category.items[currentSelected].id
                            } else {
                                if (viewModel.mapNameApplyFilter.containsKey(category.keyQuery)) {
                                    viewModel.mapNameApplyFilter.remove(category.keyQuery)
                                }
                                if (viewModel.mapIdApplyFilter.containsKey(category.keyQuery)) {
                                    viewModel.mapIdApplyFilter.remove(category.keyQuery)
                                }
                            }
                        }
                    }
                    viewModel?.let { viewModel ->
                        val mapIdFilterApplyMain = viewModel.mapIdApplyFilter
                        val mapNameFilterApplyMain = viewModel.mapNameApplyFilter
                        if (mapIdFilterApplyMain != null && mapNameFilterApplyMain != null) {
                            // Copies taken here keep later changes to the view model's maps out of
                            // what the listener holds.
                            val mapIdFilterApply = HashMap<String, String>()
                            val mapNameFilterApply = HashMap<String, String>()
                            mapIdFilterApply.putAll(mapIdFilterApplyMain)
                            mapNameFilterApply.putAll(mapNameFilterApplyMain)
                            listener?.onSubmitBtnClick(mapIdFilterApply, mapNameFilterApply)
                        }
                    }
                }
            }
        }

        requireView().findViewById<ImageView>(R.id.imgCloseResult).setOnClickListener {
            viewModel?.clearResult()
        }
    }

    override fun observeData() {
        viewModel?.let {
            // The category LiveData is created and the server request made only once per view
            // model, so a rebuilt view reuses the loaded list.
            if (it.filterCategories == null) {
                it.filterCategories = MutableLiveData()
                it.getFilterCategoryFromServer()
            }
            it.filterCategories!!.observe(viewLifecycleOwner, Observer { list ->
                list?.let {
                    val parseList = it
                    requireView().findViewById<RecyclerView>(R.id.rvFilterCategory)
                        .adapter.let { adapter ->
                        adapter as BindableAdapter<FilterCategoryEntity>
                        // Each emitted list replaces the adapter's data as a whole.
                        adapter.setData(parseList)
                    }
                }
            })
        }

        viewModel?.let { viewModel ->
            viewModel.enableFilterBtn?.observe(viewLifecycleOwner, Observer {
                val isEnable = it
                val hadFilter = viewModel.hasFilterApply
                if (isEnable) {
                    requireView().findViewById<TextView>(R.id.tvSubmitFilter).let { view ->
                        view.setBackgroundResource(R.drawable.bg_submit_filter_enable)
                        view.setTextColor(ContextCompat.getColor(view.context, R.color.colorBlack))
                    }
                } else {
                    if (hadFilter) {
                        requireView().findViewById<TextView>(R.id.tvSubmitFilter).let { view ->
                            view.setBackgroundResource(R.drawable.bg_submit_filter_enable)
                            view.setTextColor(ContextCompat.getColor(view.context, R.color.colorBlack))
                        }
                    } else {
                        requireView().findViewById<TextView>(R.id.tvSubmitFilter).let { view ->
                            view.setBackgroundResource(R.drawable.bg_submit_filter_disable)
                            view.setTextColor(ContextCompat.getColor(
                                view.context,
                                R.color.colorBottomLineEdt
                            ))
                        }
                    }
                    requireView().findViewById<ConstraintLayout>(R.id.layoutResult).visibility =
                        View.GONE
                }
            })
        }

        viewModel?.let {
            it.actorCategory?.observe(viewLifecycleOwner, Observer { data ->
                data.let {entity ->
                    requireView().findViewById<RecyclerView>(R.id.rvFilterCategory)
                        .adapter.let { adapter ->
                            adapter as BindableAdapter<FilterCategoryEntity>
                            // Only the first ten rows are checked, so an Actor category past index
                            // 9 is not updated; each matching row gets the same entity.
                            adapter.getListData().take(10).forEachIndexed { index, categoryParent ->
                                if (categoryParent.keyQuery == "Actor") {
                                    requireView().findViewById<RecyclerView>(R.id.rvFilterCategory)
                                        .adapter.let { adapterView ->
                                            adapterView as BindableAdapter<FilterCategoryEntity>
                                            adapterView.updateData(index, entity)
                                        }
                                }
                            }
                        }
                }
            })
        }

        viewModel?.let {
            it.tourCategory?.observe(viewLifecycleOwner, Observer { data ->
                data.let {entity ->
                    requireView().findViewById<RecyclerView>(R.id.rvFilterCategory)
                        .adapter.let { adapter ->
                            adapter as BindableAdapter<FilterCategoryEntity>
                            // Unlike the actor observer, every row is checked for the Tournament
                            // key.
                            adapter.getListData().forEachIndexed { index, categoryParent ->
                                if (categoryParent.keyQuery == "Tournament") {
                                    requireView().findViewById<RecyclerView>(R.id.rvFilterCategory)
                                        .adapter.let { adapterView ->
                                            adapterView as BindableAdapter<FilterCategoryEntity>
                                            adapterView.updateData(index, entity)
                                        }
                                }
                            }
                        }
                }
            })
        }

        viewModel?.let {
            it.mapSelectResult?.observe(viewLifecycleOwner, Observer { map ->
                if (map.isNotEmpty()) {
                    // Titles are joined with ", " and the last two characters trimmed, so
                    // {"Sport":"A","Genre":"B"} shows "A, B" or "B, A", following HashMap order
                    // rather than category order.
                    val builder = StringBuilder()
                    for (entry in map.entries) {
                        builder.append(entry.value).append(", ") // to change the delimiter
                    }
                    var string = builder.toString()
                    string = string.substring(0, string.length - 2)
                    requireView().findViewById<TextView>(R.id.tvSelection).text = string

                    requireView().findViewById<ConstraintLayout>(R.id.layoutResult).visibility =
                        View.VISIBLE
                }
            })
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        arguments?.let {
            // Read before the view model is built, because the factory passes both values to the
            // constructor.
            menuId = it.getString("MENU_ID") ?: ""
            sectionId = it.getString("SECTION_ID") ?: ""
            it.getString("AppName")
        }

        // Obtained through getViewModel on the parent fragment, so it is null when this fragment
        // has no parent.
        viewModel = parentFragment?.getViewModel(FilterViewModel::class.java, BaseViewModelFactory {
            FilterViewModel(menuId, sectionId)
        })
        return inflateView(R.layout.fragment_filter_v2, container)
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
