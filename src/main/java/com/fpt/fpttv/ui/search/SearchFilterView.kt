/*
 * Builds a search filter panel from a list of filter groups and lets the user pick at most one
 * option per group. showData inflates one row per group and splits that group's options across two
 * RecyclerViews. Each list gets its own adapter, but both adapters are handed the same group
 * object, so a group's chosen id and title are stored once. Click handlers keep the two lists
 * mutually exclusive, refresh the summary text and the filter button, and report changes to
 * filterListener. getFilterMap and getSelectTitle read the stored selections back out.
 */
package com.fpt.fpttv.ui.search

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fpt.fpttv.classes.adapter.SearchFilterAdapter
import com.fpt.fpttv.classes.base.RVClickListener
import com.fpt.fpttv.classes.util.extension.gone
import com.fpt.fpttv.classes.util.extension.visible
import com.fpt.fpttv.classes.viewholder.SearchFilterItemViewHolder
import com.fpt.fpttv.data.model.search.SearchFilterGroup
import com.fpt.fpttv.data.model.search.SearchFilterItem

import fpt.truyenhinh.customview.borderedtextview.BorderedTextView

import vn.belvelin.truyenhinh.foxy.R

class SearchFilterView : ConstraintLayout {

    /**
     * Callbacks for the host: a group's option picked or unpicked, with its group id, and the
     * clear icon tapped.
     */
    interface onFilterListenr {
        fun onFilterItemClick(position: Int, item: SearchFilterItem, groupId: String)
        fun onFilterItemUnSlected(position: Int, item: SearchFilterItem, groupId: String)
        fun onClearFilterClick()
    }

    /**
     * Binds one group's id and title view to the two adapters that show its options.
     */
    class SearchFilterItemView(var id: String,
                               var groupTitle: TextView,
                               var adapter: SearchFilterAdapter,
                               var adapter2: SearchFilterAdapter,
                               rv: RecyclerView,
                               rv2: RecyclerView)
    {
        /**
         * Returns the first list's selected id unless it is empty, then the second list's; an
         * empty string means nothing in the group is selected.
         */
        fun getSelectedID(): String{
            val selectedId1 = adapter.groupData.selectedID
            val selectedId2 = adapter2.groupData.selectedID
            return if (selectedId1 != "") selectedId1 else selectedId2
        }
    }
    lateinit var chooseGroupView : View
    lateinit var resultFilter : TextView
    var filterListener: onFilterListenr? = null
    /**
     * Read only inside showData, so it must be set before showData runs to choose the item layout
     * and layout managers.
     */
    var isHorizontal = false
    /**
     * One entry per group, in the order showData received them; positions here are the indexes
     * used by changeDataFilter and findGroupIndex.
     */
    val listItemView = ArrayList<SearchFilterItemView>()
    var currentSelectTitle = ""
    /**
     * The layout is inflated only when attributes are given. Without them chooseGroupView and
     * resultFilter stay uninitialized, and any method that touches them will throw.
     */
    constructor(context: Context, set: AttributeSet?) : super(context, set, 0){
        if (set != null) {
            LayoutInflater.from(context).inflate(R.layout.search_filter_layout, this)
            chooseGroupView = findViewById(R.id.lnChooseGroup)
            resultFilter = findViewById(R.id.tvResultFilter)
        }
    }

    /**
     * Replaces the options of group pos and clears the selections of that group and every later
     * group, so choices that depend on earlier groups are reset.
     */
    fun changeDataFilter(pos: Int, listDataFilter: ArrayList<SearchFilterItem>){
        if (pos <= listItemView.size - 1)
            for (i in pos..(listItemView.size - 1)){
                listItemView[i].adapter.unSelectAll()
                listItemView[i].adapter2.unSelectAll()
            }
        val adapter = listItemView[pos].adapter
        val adapter2 = listItemView[pos].adapter2

        val tmpList = ArrayList<SearchFilterItem>()
        val tmpList2 = ArrayList<SearchFilterItem>()

        // First list gets the rounded-up half: 5 options give 3 and 2, 4 give 2 and 2.
        var currentDivide = if (listDataFilter.size % 2 == 0) listDataFilter.size / 2 else listDataFilter.size / 2 + 1
        listDataFilter.forEachIndexed { index, it ->
            if (index < currentDivide){
                tmpList.add(it)
            }else{
                tmpList2.add(it)
            }
        }
        adapter.setData(tmpList)
        adapter2.setData(tmpList2)
        // The summary and the button state are rebuilt from all groups after the reset.
        this.resultFilter.text = getSelectTitle()
        checkButtonFilter()
    }

    fun checkButtonFilter(){
        // The button is enabled only while at least one group has a non-blank selected title.
        this.findViewById<BorderedTextView>(R.id.btnFilter).isEnabled = getSelectTitle().isNotEmpty()
    }

    /**
     * Only groups that report a selection are unselected, then the summary row is hidden and the
     * button disabled.
     */
    fun clearFilter() {
        this.listItemView.forEach {
            if ("" != it.getSelectedID()){
                it.adapter.unSelectAll()
                it.adapter2.unSelectAll()
            }
        }
        this.chooseGroupView.gone()
        findViewById<BorderedTextView>(R.id.btnFilter).isEnabled = false
        invalidate()
    }

    fun findGroupIndex(keyQuery: String): Int{
        // Returns -1 when no group has this id.
        return this.listItemView.indexOfFirst { it.id == keyQuery }

    }
    /**
     * Maps group id to selected option id and leaves out groups with a blank selection. The first
     * pass goes through a plain HashMap, so a repeated group id keeps the later group's value.
     * Output order follows that map's iteration, not the group order.
     */
    fun getFilterMap(): HashMap<String, String>{
        val retList = LinkedHashMap<String, String>()
        val filterList = HashMap<String, String>()
        listItemView.forEach { filterList.put(it.id, it.getSelectedID()) }
        filterList.forEach {
            if (!it.value.isNullOrBlank()){
                retList.put(it.key, it.value)
            }
        }
        return retList
    }
    /**
     * Joins the non-blank selected titles in group order with ", "; with titles "A", blank, "B"
     * the result is "A, B". Only the first adapter's group data is read, which is enough because
     * both adapters hold the same group.
     */
    fun getSelectTitle(): String{
        var retStr = ""
        var isFirst = true
        listItemView.forEach { if (!it.adapter.groupData.selectedItemTitle.isNullOrBlank())
            retStr = if (isFirst){
                isFirst = false
                "$retStr${it.adapter.groupData.selectedItemTitle}"
            }else{
                "$retStr, ${it.adapter.groupData.selectedItemTitle}"
            }

        }
        return retStr
    }
    /**
     * Discards any earlier rows and entries before rebuilding, so calling it again replaces the
     * whole panel.
     */
    fun showData(filterData: ArrayList<SearchFilterGroup>){

        findViewById<LinearLayout>(R.id.lnFilter).removeAllViews()
        listItemView.clear()
        filterData.forEach {
            //init a group of filter

            val itemView = LayoutInflater.from(context).inflate(R.layout.item_group_filter_layout, this, false)
            (itemView.findViewById(R.id.tvGroupTitle) as TextView).text = it.title
            val rvFilter = itemView.findViewById(R.id.rvFilter) as RecyclerView
            val rvFilter2 = itemView.findViewById(R.id.rvFilter2) as RecyclerView

            val tmpList = ArrayList<SearchFilterItem>()
            val tmpList2 = ArrayList<SearchFilterItem>()


            //check must be only have 1 line
            var currentDivide = when (it.listItem.size) {
                in 0..3 -> {
                    rvFilter2.gone()
                    3
                }
                4 -> {
                    3
                }
                else -> {
                    if (it.listItem.size % 2 == 0) it.listItem.size / 2 else it.listItem.size / 2 + 1
                }
            }
            if (currentDivide + currentDivide > it.listItem.size ){

            }
            it.listItem.forEachIndexed { index, it ->
                if (index < currentDivide){
                    tmpList.add(it)
                }else{
                    tmpList2.add(it)
                }
            }

            // In the vertical mode the first list is a 3-column grid. In the horizontal mode both
            // lists scroll sideways.
            val rvItemType = if (isHorizontal) R.layout.rv_item_dmc_filter else R.layout.rv_item_search_filter
            if (!isHorizontal){
                rvFilter.layoutManager = GridLayoutManager(context, 3)
            }else{
                rvFilter.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                rvFilter2.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            }
            // Handler for the first list. Only plain item clicks are acted on; the other callbacks
            // are empty.
            val adapter = SearchFilterAdapter(rvItemType, SearchFilterItemViewHolder::class, object : RVClickListener<Any> {
                override fun onSubItemClick(pos: Int, item: Any?, type: Int) {

                }

                override fun onSubItemClick(pos: Int, item: Bundle?, type: Int) {

                }

                override fun onItemElementClick(pos: Int, item: Any?) {
                }

                override fun onSecondElementClick(pos: Int, item: Any?) {
                }
                override fun onThirdElementClick(pos: Int, item: Any?, view: View) {
                }

                override fun onItemLongClick(pos: Int, item: Any?) {
                }

                override fun onItemClick(pos: Int, item: Any?) {
                    if (item != null){
                        val itemData = item as SearchFilterItem
                        val adapterCurrent = ((rvFilter.adapter) as SearchFilterAdapter)
                        val adapterOther = ((rvFilter2.adapter) as SearchFilterAdapter)
                        val groupCurrentData = adapterCurrent.groupData
                        val groupOtherData = adapterOther.groupData
                        // Tapping a selected option toggles it off and empties the group's stored
                        // id and title.
                        if (itemData.isSelected){
                            adapterCurrent.unSelectItem(pos)
                            groupCurrentData.selectedID = ""
                            groupCurrentData.selectedItemTitle = ""
                            checkButtonFilter()
                            val selectTitle = getSelectTitle()
                            resultFilter.text = selectTitle
                            // The summary row stays visible while any group still has a selection.
                            if (!selectTitle.isNullOrBlank())
                                chooseGroupView.visible()
                            else
                                chooseGroupView.gone()
                            filterListener?.onFilterItemUnSlected(pos, item, groupCurrentData.id)
                        }else{
                            //clear other
                            adapterOther.unSelectAll()

                            groupOtherData.selectedID = ""
                            groupOtherData.selectedItemTitle = ""

                            //set current
                            adapterCurrent.selectItem(pos)
                            chooseGroupView.visible()

                            groupCurrentData.selectedItemTitle = adapterCurrent.listData[pos].title
                            groupCurrentData.selectedID = ((rvFilter.adapter) as SearchFilterAdapter).listData[pos].id

                            // Writes the same title and id through the other adapter's group
                            // reference, so both adapters agree on the selection.
                            groupOtherData.selectedItemTitle = adapterCurrent.listData[pos].title
                            groupOtherData.selectedID = ((rvFilter.adapter) as SearchFilterAdapter).listData[pos].id

                            resultFilter.text = getSelectTitle()
                            checkButtonFilter()
                            filterListener?.onFilterItemClick(pos, item, groupCurrentData.id)
                        }
                    }
                }
            })
            // The group object is attached before setData, so the adapter has its group when the
            // items are bound.
            rvFilter.adapter = adapter
            (rvFilter.adapter as SearchFilterAdapter).groupData = it
            (rvFilter.adapter as SearchFilterAdapter).setData(tmpList)

            // Mirror of the first handler with the two lists swapped: here the second list is the
            // current one and the first list is cleared.
            val adapter2 = SearchFilterAdapter(rvItemType, SearchFilterItemViewHolder::class, object : RVClickListener<Any> {
                override fun onSubItemClick(pos: Int, item: Any?, type: Int) {

                }

                override fun onSubItemClick(pos: Int, item: Bundle?, type: Int) {

                }

                override fun onItemElementClick(pos: Int, item: Any?) {
                }

                override fun onSecondElementClick(pos: Int, item: Any?) {
                }
                override fun onThirdElementClick(pos: Int, item: Any?, view: View) {
                }

                override fun onItemLongClick(pos: Int, item: Any?) {
                }

                override fun onItemClick(pos: Int, item: Any?) {
                    if (item != null){
                        val itemData = item as SearchFilterItem
                        val adapterCurrent = (rvFilter2.adapter) as SearchFilterAdapter
                        val adapterOther = ((rvFilter.adapter) as SearchFilterAdapter)
                        val groupCurrentData = adapterCurrent.groupData
                        val groupOtherData = adapterOther.groupData
                        // Deselect path: it clears the shared group fields and hides the summary
                        // when no other group has a selection.
                        if (itemData.isSelected){
                            adapterCurrent.unSelectItem(pos)
                            groupCurrentData.selectedID = ""
                            groupCurrentData.selectedItemTitle = ""
                            checkButtonFilter()
                            val selectTitle = getSelectTitle()
                            resultFilter.text = selectTitle
                            if (!selectTitle.isNullOrBlank())
                                chooseGroupView.visible()
                            else
                                chooseGroupView.gone()
                            filterListener?.onFilterItemUnSlected(pos, item, groupCurrentData.id)
                        }else{
                            //clear other
                            adapterOther.unSelectAll()

                            groupOtherData.selectedID = ""
                            groupOtherData.selectedItemTitle = ""

                            //set current
                            adapterCurrent.selectItem(pos)
                            chooseGroupView.visible()

                            groupCurrentData.selectedItemTitle = adapterCurrent.listData[pos].title
                            groupCurrentData.selectedID = ((rvFilter2.adapter) as SearchFilterAdapter).listData[pos].id

                            // Keeps the first adapter's view of the group in step with the choice
                            // made in the second list.
                            groupOtherData.selectedItemTitle = adapterCurrent.listData[pos].title
                            groupOtherData.selectedID = ((rvFilter2.adapter) as SearchFilterAdapter).listData[pos].id

                            resultFilter.text = getSelectTitle()
                            checkButtonFilter()
                            filterListener?.onFilterItemClick(pos, item, groupCurrentData.id)
                        }
                    }
                }
            })
            // The same group object as the first list is attached here, which is what lets one
            // group hold a single selection.
            rvFilter2.adapter = adapter2
            (rvFilter2.adapter as SearchFilterAdapter).groupData = it
            (rvFilter2.adapter as SearchFilterAdapter).setData(tmpList2)

            //filter
            listItemView.add(SearchFilterItemView(it.id, (itemView.findViewById(R.id.tvGroupTitle) as TextView), 
                    (rvFilter.adapter) as SearchFilterAdapter, 
                    (rvFilter2.adapter) as SearchFilterAdapter, 
                    rvFilter, 
                    rvFilter2))

            findViewById<LinearLayout>(R.id.lnFilter).addView(itemView)
        }

        // The clear icon only notifies the listener; the view's own selections are not touched
        // here.
        findViewById<ImageView>(R.id.imgClearFilter).setOnClickListener {
            filterListener?.onClearFilterClick()
        }
        invalidate()
    }
}
