/*
 * Shows one search result group as a sectioned RecyclerView section: a header with the group title
 * and result count, and one content row holding a horizontal nested RecyclerView of the group's
 * items. Each bind of that row creates a new SearchItemAdapter. Poster layouts are used when
 * typeID is "1", and horizontal poster layouts for any other type. Clicks and bind completion go
 * out through the nullable listener field, so events are dropped while it is unset. An empty
 * listData hides both the header and the row.
 */
package com.fpt.fpttv.ui.search

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fpt.fpttv.classes.base.BaseViewHolder
import com.fpt.fpttv.classes.base.RVClickListener
import com.fpt.fpttv.classes.util.extension.gone
import com.fpt.fpttv.classes.util.extension.visible
import com.fpt.fpttv.classes.viewholder.SearchResultEndViewHolder
import com.fpt.fpttv.classes.viewholder.SearchResultViewHolder
import com.fpt.fpttv.classes.viewholder.SearchSportResultViewHolder
import com.fpt.fpttv.data.model.search.ItemSearchResponse
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters
import io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection
import vn.belvelin.truyenhinh.foxy.R
import kotlin.reflect.KClass

class SearchResultSection(var dataSection: SearchSectionData) :
    StatelessSection(
        SectionParameters.builder()
            .itemResourceId(R.layout.rv_item_section_search)
            .headerResourceId(R.layout.rv_header_search_section)
            .build()
    ) {

    var listener: SectionSearchEvent? = null

    /**
     * Always one content row, because the whole item list lives in that row's nested RecyclerView,
     * so the position given to onBindItemViewHolder is 0.
     */
    override fun getContentItemsTotal(): Int {
        return 1
    }

    override fun getHeaderViewHolder(view: View): RecyclerView.ViewHolder {
        return HeaderViewHolder(view)
    }

    override fun getItemViewHolder(view: View): RecyclerView.ViewHolder {
        return ItemViewHolder(view)
    }

    override fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder?) {
        val headerHolder: HeaderViewHolder? = holder as HeaderViewHolder?
        headerHolder!!.titleSection.text = dataSection.title
        // With numberResult 12, the header shows "12" followed by a space and the localized
        // more_profile_result string.
        headerHolder.rightTitleSection.text =
            "${dataSection.numberResult} ${headerHolder.itemView.context.getString(R.string.more_profile_result)}"

        headerHolder.itemView.setOnClickListener {
            listener?.onHeaderClick(dataSection)
        }
        // The header stays registered in the adapter; gone() only makes it take no space.
        if (dataSection.listData.isEmpty()) {
            holder?.itemView?.gone()
        } else {
            holder?.itemView?.visible()
        }

    }


    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemHolder: ItemViewHolder = holder as ItemViewHolder
        // Returns before listData[position] is read, so an empty section cannot throw an index
        // error below.
        if (dataSection.listData.isEmpty()) {
            dataSection.listData.clear()
            if (itemHolder.rvSearchSection.adapter is SearchItemAdapter) {
                val adapter = itemHolder.rvSearchSection.adapter as SearchItemAdapter
            }
            holder.itemView.gone()
            return
        }

        holder.itemView.visible()
        val context = itemHolder.itemView.context

        val data: ItemSearchResponse = dataSection.listData[position]

        // A new layout manager and adapter are set on every bind, replacing whatever the recycled
        // row held before.
        itemHolder.rvSearchSection.layoutManager =
            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)

        val itemClick: RVClickListener<ItemSearchResponse> = object : RVClickListener<ItemSearchResponse> {
            override fun onItemClick(itemId: Int, data: ItemSearchResponse?) {
                if (data != null) {
                    // The position passed on is the section row position (0), not the tapped
                    // item's index; the nested itemId is not forwarded.
                    listener?.onItemClick(position, data, dataSection.typeID)
                }
            }

            override fun onSubItemClick(itemId: Int, data: ItemSearchResponse?, subItemId: Int) {
            }

            override fun onSubItemClick(itemId: Int, data: Bundle?, subItemId: Int) {
            }

            override fun onItemLongClick(position: Int, data: ItemSearchResponse?) {
            }

            // Routes to the same handler as a header tap, with the whole section as its argument.
            override fun onItemElementClick(position: Int, data: ItemSearchResponse?) {
                //Click vào button more
                listener?.onHeaderClick(dataSection)
            }

            override fun onSecondElementClick(position: Int, data: ItemSearchResponse?) {
            }

            override fun onThirdElementClick(position: Int, data: ItemSearchResponse?, view: View) {
            }
        }

        // The two maps share keys 0 and 1 so that each layout lines up with its holder class; both
        // branches use SearchResultEndViewHolder for key 1.
        val mapView: HashMap<Int, Int> = HashMap()
        val mapClass: HashMap<Int, KClass<out BaseViewHolder<ItemSearchResponse>>> = HashMap()

        //Set layout recyclerview con theo kiểu DET
        if (("1" == dataSection.typeID)) {
            mapView[0] = R.layout.rv_poster
            mapView[1] = R.layout.rv_poster_end

            mapClass[0] = SearchResultViewHolder::class
            mapClass[1] = SearchResultEndViewHolder::class
            itemHolder.rvSearchSection.adapter = SearchItemAdapter(
                mapView,
                mapClass,
                itemClick
            )
        }
        //Set layout recyclerview con theo kiểu sport
        else {
            mapView[0] = R.layout.rv_poster_horizontal
            mapView[1] = R.layout.rv_poster_horizontal_end

            mapClass[0] = SearchSportResultViewHolder::class
            mapClass[1] = SearchResultEndViewHolder::class
            itemHolder.rvSearchSection.adapter = SearchItemAdapter(
                mapView,
                mapClass,
                itemClick
            )
        }

        (itemHolder.rvSearchSection.adapter as SearchItemAdapter).setData(dataSection.listData)

        // Called only after the nested adapter has its data, so the listener receives a
        // RecyclerView that is already filled.
        listener?.onSectionLoaded(dataSection.typeID, itemHolder.rvSearchSection)

    }


    /**
     * Holder cho section search
     */
    inner class HeaderViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {
        val titleSection: TextView = view.findViewById(R.id.tvHeader)
        val rightTitleSection: TextView = view.findViewById(R.id.tvNumberResult)

        init {
            val imgHeaderSection: ImageView = view.findViewById(R.id.imgSectionIcon)
        }

    }

    /**
     * Holder cho section search
     */
    inner class ItemViewHolder(rootView: View) :
        RecyclerView.ViewHolder(rootView) {
        val rvSearchSection: RecyclerView = rootView.findViewById(R.id.rvSearchSection)
    }

    /**
     * Implemented by the screen that owns the section; typeID lets it tell the movie section from
     * the sport section.
     */
    interface SectionSearchEvent {
        fun onHeaderClick(section: SearchSectionData)
        fun onItemClick(itemPosition: Int, data: ItemSearchResponse, typeID: String)
        fun onSectionLoaded(typeID: String, rv: RecyclerView)
    }
}
