/*
 * A LinearLayout popup that lists a collection's chapters for download in two tabbed forms: a
 * five-column number grid and a title list, each backed by its own ChapterSingleViewAdapter.
 * setData builds copies of the given chapters and gives each one the download state stored in
 * Realm, taking the requested profile's saved collection first and then the same collection under
 * the account's other profiles. It then hands the list to both adapters. Tab selection decides
 * which of the two RecyclerViews is visible. updateStageForChapter changes one chapter's stage and
 * refreshes the matching row in both adapters. Both setData and updateStageForChapter call
 * onAllChapterDownloaded when every chapter has stage 3.
 */
package com.fpt.fpttv.classes.view.detail

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fpt.fpttv.classes.adapter.ChapterSingleViewAdapter
import com.fpt.fpttv.classes.base.BaseDaggerActivity_MembersInjector
import com.fpt.fpttv.classes.base.RVClickListener
import com.fpt.fpttv.classes.decoration.GridSpacingItemDecoration
import com.fpt.fpttv.classes.util.AppConfig
import com.fpt.fpttv.classes.viewholder.chapter.ChapterDetailDownloadViewHolder
import com.fpt.fpttv.classes.viewholder.chapter.ChapterSimpleDownloadViewHolder
import com.fpt.fpttv.data.model.entity.ChapterItem
import com.fpt.fpttv.ui.offline.LocalChapter
import com.fpt.fpttv.ui.offline.LocalCollection
import com.google.android.material.tabs.TabLayout
import io.realm.Realm
import io.realm.RealmList
import vn.belvelin.truyenhinh.foxy.R

/**
 * Acts as its own tab listener. Clicks and setData read listener directly, so listener must be
 * assigned before the user can interact or setData is called with a non-empty list.
 */
class CustomChapterDownloadView(context: Context, attributeSet: AttributeSet?) :
    LinearLayout(context, attributeSet, 0, 0), TabLayout.OnTabSelectedListener {
    /**
     * Adapter for the number grid. Both adapters receive the same listChapterItem in setData and
     * are patched together in updateStageForChapter.
     */
    lateinit var chapterViewNumberAdapter: ChapterSingleViewAdapter
    lateinit var chapterViewTitleAdapter: ChapterSingleViewAdapter

    init {
        this.orientation = VERTICAL
        // With attachToRoot set to true, the inflated children become children of this view, so
        // the findViewById calls below resolve against them.
        LayoutInflater.from(context).inflate(R.layout.custom_view_download_chapter, this, true)
        attributeSet?.let {
            val styledAttrs = context.theme.obtainStyledAttributes(
                attributeSet,
                com.fpt.fpttv.R.styleable.CustomChapterDownloadView,
                0,
                0
            )
            styledAttrs?.recycle()
        }

        val cancelView = findViewById<ImageView>(R.id.ivCancelDownloadChapter)
        // Hides the popup before notifying the listener, so the view is already gone when the
        // listener handles the close.
        cancelView.setOnClickListener {
            BaseDaggerActivity_MembersInjector.gone(this)
            listener.onClosePopupDownloadChapter()
        }

        val tabLayout = findViewById<TabLayout>(R.id.tabLayoutDownloadChapter)
        // Clears any tabs first so that the view ends up with exactly two tabs: position 0 for
        // numbers and position 1 for titles, which is the order onTabSelected relies on.
        tabLayout.removeAllTabs()
        val normalTab = tabLayout.resources.getString(R.string.download_chapter_tab_number)
        BaseDaggerActivity_MembersInjector.addCustomTab(tabLayout, normalTab)
        val titleTab = tabLayout.resources.getString(R.string.download_chapter_tab_title)
        BaseDaggerActivity_MembersInjector.addCustomTab(tabLayout, titleTab)
        // Tab 0 is selected before this view registers as a listener, so this first selection does
        // not reach onTabSelected, and nothing here sets the list visibility for it.
        tabLayout.getTabAt(0)?.select()
        tabLayout.addOnTabSelectedListener(this)
        val decoration = GridSpacingItemDecoration(5)

        // Only a tap on an item does anything: a non-null ChapterItem is passed to the listener.
        // The other callbacks only cast the element, which throws ClassCastException if a non-null
        // value of another type arrives.
        chapterViewNumberAdapter = ChapterSingleViewAdapter(
            R.layout.download_chapter_item_number,
            ChapterSimpleDownloadViewHolder::class,
            object :
                RVClickListener<Any?> {
                override fun onItemClick(position: Int, element: Any?) {
                    element as ChapterItem?
                    if (element != null) {
                        listener.onClickDownloadChapter(element)

                    }
                }

                override fun onItemLongClick(position: Int, element: Any?) {
                    element as ChapterItem?
                }

                override fun onSecondElementClick(position: Int, element: Any?) {
                    element as ChapterItem?
                }

                override fun onThirdElementClick(position: Int, element: Any?, itemView: View) {
                    element as ChapterItem?
                }

                override fun onItemElementClick(position: Int, element: Any?) {
                    element as ChapterItem?
                }

                override fun onSubItemClick(position: Int, element: Any?, subPosition: Int) {
                    element as ChapterItem?
                }

                override fun onSubItemClick(position: Int, bundle: Bundle?, subPosition: Int) {
                }
            })

        // Title rows use a different layout and view holder, but the click handling is the same as
        // in the number grid.
        chapterViewTitleAdapter = ChapterSingleViewAdapter(
            R.layout.detail_chapter_vod_item_title,
            ChapterDetailDownloadViewHolder::class,
            object :
                RVClickListener<Any?> {
                override fun onItemClick(position: Int, element: Any?) {
                    element as ChapterItem?
                    if (element != null) {
                        listener.onClickDownloadChapter(element)
                    }
                }

                override fun onItemLongClick(position: Int, element: Any?) {
                    element as ChapterItem?
                }

                override fun onSecondElementClick(position: Int, element: Any?) {
                    element as ChapterItem?
                }

                override fun onThirdElementClick(position: Int, element: Any?, itemView: View) {
                    element as ChapterItem?
                }

                override fun onItemElementClick(position: Int, element: Any?) {
                    element as ChapterItem?
                }

                override fun onSubItemClick(position: Int, element: Any?, subPosition: Int) {
                    element as ChapterItem?
                }

                override fun onSubItemClick(position: Int, bundle: Bundle?, subPosition: Int) {
                }
            })

        findViewById<RecyclerView>(R.id.recycleViewDownloadNumberChapter).apply {
            adapter = chapterViewNumberAdapter
            addItemDecoration(decoration)
            // The span count of 5 gives five chapter numbers per row. The spacing decoration is
            // added to this grid only.
            layoutManager = GridLayoutManager(this.context, 5)
        }

        findViewById<RecyclerView>(R.id.recycleViewDownloadTitleChapter).apply {
            adapter = chapterViewTitleAdapter
            layoutManager = LinearLayoutManager(this.context)
        }

    }

    /**
     * Replaced on every setData call. updateStageForChapter changes the stages of its items in
     * place.
     */
    var listChapterItem = ArrayList<ChapterItem>()



    override fun onTabReselected(tab: TabLayout.Tab?) {
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
    }

    override fun onTabSelected(tab: TabLayout.Tab) {
        // Positions other than 0 and 1 are ignored. Position 0 shows the number grid and position
        // 1 shows the title list.
        when (tab.position) {
            0 -> {
                setTabFirstView(true)
            }

            1 -> {
                setTabFirstView(false)

            }
        }
    }

    lateinit var listener: InteractiveListener


    /**
     * Always leaves exactly one list visible. GONE is used instead of INVISIBLE, so the hidden
     * list takes no space.
     */
    private fun setTabFirstView(isTabFirst: Boolean) {
        if (isTabFirst) {
            val rcvChapterNumber =
                findViewById<RecyclerView>(R.id.recycleViewDownloadNumberChapter)
            rcvChapterNumber.visibility = View.VISIBLE

            val rcvChapterTitle = findViewById<RecyclerView>(R.id.recycleViewDownloadTitleChapter)
            rcvChapterTitle.visibility = View.GONE
        } else {
            val rcvChapterNumber =
                findViewById<RecyclerView>(R.id.recycleViewDownloadNumberChapter)
            rcvChapterNumber.visibility = View.GONE

            val rcvChapterTitle = findViewById<RecyclerView>(R.id.recycleViewDownloadTitleChapter)
            rcvChapterTitle.visibility = View.VISIBLE

        }
    }

    fun setData(listChapter: List<ChapterItem>, collectionID: String, profileID: String) {
        // The list is cleared before the emptiness check. An empty input therefore leaves this
        // list empty but does not update the adapters and does not call the listener.
        this.listChapterItem.clear()
        if (listChapter.isNotEmpty()) {
            var allDownloaded = true
            listChapter.forEach { item ->
                val newChapterItem = ChapterItem(
                    item.id,
                    item.name,
                    item.num,
                    item.src,
                    item.vtt,
                    item.isD2G,
                    item.image,
                    item.topRightItem,
                    item.profiles,
                    item.listCredit,
                    item.downloadStage,
                    item.isFocused
                )
                // Works on a copy, so resetting isFocused and overwriting downloadStage leaves the
                // caller's items unchanged.
                newChapterItem.isFocused = false
                var collectionLocal: LocalCollection? = null

                // copyFromRealm detaches the record, so collectionLocal stays readable after the
                // Realm instance is closed.
                Realm.getDefaultInstance().let {
                    collectionLocal = it.where(LocalCollection::class.java)
                        .equalTo("userID", AppConfig.INSTANCE.accountId)
                        .equalTo("id", collectionID).equalTo("profileId", profileID)
                        .findFirst()
                        ?.let { it1 -> it.copyFromRealm(it1) }
                    it.close()
                }
                // chapters of the same collection stored under the other profiles
                val localChapters = ArrayList<LocalChapter>()
                Realm.getDefaultInstance().let {
                    val listToGetChapters =
                        it.where(LocalCollection::class.java).equalTo("userID", AppConfig.INSTANCE.accountId)
                            .equalTo("id", collectionID)
                            .notEqualTo("profileId", profileID)
                            .findAll()
                    // Each collection is copied before its chapters are taken, so the chapters can
                    // still be read after close().
                    listToGetChapters.forEach { collection -> localChapters.addAll(it.copyFromRealm(collection).listChapter) }
                    it.close()
                }
                // The requested profile's chapters come first and the other profiles' chapters are
                // appended after them.
                var listChapters: RealmList<LocalChapter>? =
                    collectionLocal?.listChapter
                if (listChapters == null) listChapters = RealmList()
                localChapters.forEach { local ->
                    listChapters.add(local)
                }
                // find returns the first match, so the requested profile's state takes priority.
                // For example, stage 1 under this profile and stage 3 under another profile gives
                // 1. A chapter found nowhere gets -1.
                val chapter = listChapters.find { chapter -> chapter.id == item.id }
                chapter?.let { newChapterItem.downloadStage = chapter.downloadState }
                    ?: kotlin.run { newChapterItem.downloadStage = -1 }

                // 3 = download finished
                if (newChapterItem.downloadStage != 3) allDownloaded = false
                listChapterItem.add(newChapterItem)
            }
           // Runs once per setData, after every chapter has been checked, and only when all of
           // them have stage 3.
           if(allDownloaded) listener.onAllChapterDownloaded()
            chapterViewNumberAdapter.setData(listChapterItem)
            chapterViewTitleAdapter.setData(listChapterItem)

        }
    }

    /**
     * Callbacks from the popup to its host: close pressed, every chapter downloaded, and chapter
     * tapped.
     */
    interface InteractiveListener {
        fun onClosePopupDownloadChapter()

        fun onAllChapterDownloaded()

        fun onClickDownloadChapter(chapterItem: ChapterItem)
    }

    /**
     * Changes only the first item in the adapter's list whose id matches. An unknown id does
     * nothing. notifyItemChanged redraws only that row.
     */
    fun updateStageChapterNumber(
        adapter: ChapterSingleViewAdapter,
        chapterID: String,
        stage: Int
    ) {
        adapter.listData.find {
            it.id == chapterID
        }?.let {stageChapter->
            stageChapter.downloadStage = stage
            adapter.notifyItemChanged(adapter.listData.indexOf(stageChapter))
        }
    }

    /**
     * Checks the whole list, not just the changed chapter. For example, with stages [3, 1],
     * updating the second chapter to 3 sets needUpdateUI and leaves downloadAll true.
     */
    fun updateStageForChapter(chapterID: String, stage: Int) {
        var needUpdateUI = false
        var downloadAll = true
        listChapterItem.forEach { item ->
            if (item.id == chapterID) {
               if(item.downloadStage != stage){
                   item.downloadStage = stage
                   needUpdateUI = true
               }
            }
            // 3 = download finished
            if (item.downloadStage != 3) {
                downloadAll = false
            }
        }
        // Also fires when nothing changed, or when the list is empty, as long as no item has a
        // stage other than 3.
        if (downloadAll) {
            // The isInitialized guard means that an update arriving before a listener is assigned
            // is skipped instead of throwing.
            if (::listener.isInitialized) listener.onAllChapterDownloaded()
        }
        // Adapters are refreshed only when the stage actually changed, so repeated reports of the
        // same stage do not redraw rows.
        if (needUpdateUI) {
            updateStageChapterNumber(chapterViewNumberAdapter, chapterID, stage)
            updateStageChapterNumber(chapterViewTitleAdapter, chapterID, stage)
        }

    }
}
