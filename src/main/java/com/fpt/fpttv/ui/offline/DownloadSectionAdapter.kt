/*
 * Keeps the download list as tagged sections, each DownloadCenterSection2 carrying its items in
 * dataSection.listData. Lookup, selection and removal all work on those lists and skip sections of
 * any other type. Each item's editMode marks it checked (1) or unchecked (2): selectAllData writes
 * these flags and getSelectedList reads them back.
 */
package com.fpt.fpttv.ui.offline

import com.fpt.fpttv.classes.base.sendLog
import com.fpt.fpttv.classes.log.LogCenter

import io.github.luizgrp.sectionedrecyclerviewadapter.Section
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter

class DownloadSectionAdapter : SectionedRecyclerViewAdapter() {

    var isEditMode = false

    /**
     * Returns null both when no section has this tag and when the tagged section is another
     * Section type, so callers need one null check.
     */
    fun getDownloadSection(tag: String): DownloadCenterSection2? {
        return this.getSection(tag).let { s ->
            if (s is DownloadCenterSection2) {
                return s
            }
            null
        }
    }

    /**
     * Returns the section's own list, so a caller's changes reach the section; a missing section
     * yields a fresh empty list.
     */
    fun getListData(tag: String): ArrayList<ItemDownloadCenter> {
        return getDownloadSection(tag)?.run {
            dataSection.listData
        } ?: ArrayList()
    }

    /**
     * Example: five sections, one of them tagged DOWNLOAD_MORE_TAG, gives 4.
     */
    fun getSectionDownloadCount(): Int {
        return if (this.getSection("DOWNLOAD_MORE_TAG") != null)
            this.sectionCount.minus(1)
        else
            this.sectionCount
    }

    /**
     * Walks sections in order and pairs each checked item's profileId with its id as collectionID.
     */
    fun getSelectedList(): ArrayList<DownloadSelectInfo> {
        val arrayList = arrayListOf<DownloadSelectInfo>()
        for (i in 0 until this.sectionCount) {
            val section = this.getSection(i)
            (section as? DownloadCenterSection2)?.dataSection?.run {
                for (data in this.listData) {
                    if (data.editMode == 1) {
                        arrayList.add(DownloadSelectInfo().apply {
                            this.profileId = data.profileId
                            this.collectionID = data.id
                        })
                    }
                }
            }
        }
        return arrayList
    }

    /**
     * Checks every item (editMode 1) unless all are already checked, in which case all are
     * unchecked (editMode 2). Returns true when everything ends up checked.
     */
    fun selectAllData(): Boolean {
        val listData = (0 until this.sectionCount).mapNotNull { (this.getSection(it) as? DownloadCenterSection2)?.dataSection?.listData }.flatten()
        val checkAll = listData.any { it.editMode != 1 }
        listData.forEach { it.editMode = if (checkAll) 1 else 2 }
        notifyDataSetChanged()
        return checkAll
    }

    /**
     * Sends one delete log per item, with status "1" only when downloadState is 3, before all
     * sections are cleared.
     */
    fun removeAllSections() {
        for (i in this.sectionCount.minus(1) downTo 0) {
            val section = this.getSection(i)
            val downloadSection = section as? DownloadCenterSection2 ?: continue

            for (data in downloadSection.dataSection.listData) {
                LogCenter.createDonwloadLog().apply {
                    this.appId = data.menuId
                    this.logId = "31"
                    this.screen = "DeleteMovie"
                    this.event = "DeleteMovie"
                    this.itemId = data.id
                    this.itemName = data.name
                    this.status = if (data.downloadState == 3) "1" else "0"
                }.sendLog()
            }
        }
        sections.clear()
    }

    /**
     * position indexes items within the tagged section, not adapter rows; an unknown tag or an
     * out-of-range position changes nothing.
     */
    fun removeItem(tag: String, position: Int) {
        val downloadSection = getDownloadSection(tag) ?: run {
            "Section cast error".toString()
            return
        }

        downloadSection.dataSection.listData.let { listData ->
            if (position in listData.indices) {
                listData.removeAt(position)
                if (listData.isNullOrEmpty()) {
                    this.removeSection(downloadSection)
                    this.notifyDataSetChanged()
                } else {
                    // Still valid after removeAt because the section is attached, so this maps the
                    // in-section index to the adapter row to animate.
                    val pos = getPositionInAdapter(downloadSection, position)
                    notifyItemRangeRemoved(pos, 1)
                }
            }
        }
    }

    class DownloadSelectInfo {
        var profileId: String = ""
        var collectionID: String = ""
    }
}
