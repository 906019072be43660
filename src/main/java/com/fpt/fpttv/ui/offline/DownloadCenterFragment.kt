/*
 * Shows the user's downloaded titles grouped into one section per profile, and lets the user play,
 * start, cancel and delete downloads, keeping rows in step with download progress broadcasts.
 * onCreate fetches the activity-scoped DownloadCenterVM. Selecting the tab emits tabSeclected,
 * which calls getAccountInfo; its isFoxy4 result builds the sections from the cached profile list
 * and Realm through DatabaseManager. validateListDownload then switches between the empty views
 * and the list. After that, mStageDownloadReceiver patches single rows by collection id. The
 * lockdown flag, removeProfileID and mEditMode are shared by the click handlers, the observers and
 * the receiver.
 */
package com.fpt.fpttv.ui.offline

import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.fpt.fpttv.classes.application.AppApplication
import com.fpt.fpttv.classes.base.BaseFragment
import com.fpt.fpttv.classes.base.BaseViewModelFactory
import com.fpt.fpttv.classes.log.LogCenter
import com.fpt.fpttv.classes.util.AppConfig
import com.fpt.fpttv.classes.util.extension.createAlertDialog
import com.fpt.fpttv.classes.util.extension.getViewModel
import com.fpt.fpttv.classes.util.extension.gone
import com.fpt.fpttv.classes.util.extension.inflateView
import com.fpt.fpttv.classes.util.extension.invisible
import com.fpt.fpttv.classes.util.extension.logBkav
import com.fpt.fpttv.classes.util.extension.navigateTo
import com.fpt.fpttv.classes.util.extension.sendLog
import com.fpt.fpttv.classes.util.extension.showAlertDialog
import com.fpt.fpttv.classes.util.extension.toast
import com.fpt.fpttv.classes.util.extension.visible
import com.fpt.fpttv.data.model.entity.TypeDetailVOD
import com.fpt.fpttv.data.model.other.structure.Status
import com.fpt.fpttv.data.model.other.toType
import com.fpt.fpttv.data.model.profile.ProfileItemResponse
import com.fpt.fpttv.ui.main.MainScreenActivity
import com.fpt.fpttv.ui.notification.NotificationUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import fpt.truyenhinh.customview.borderedtextview.BorderedTextView
import io.realm.Realm
import io.realm.Sort
import java.util.Calendar
import java.util.Date
import vn.belvelin.truyenhinh.foxy.R

/**
 * Its fields are declared at the end of the class; mAdapter and downloadVM are lateinit, so
 * initViews and onCreate must run before any observer, click handler or broadcast reads them.
 */
class DownloadCenterFragment : BaseFragment() {

    /**
     * Set to true while a play request for a single title is in flight, so repeated taps do
     * nothing; the lockDownD2GCenter observer and the d2gStatusItem observer write it back.
     */
    var lockdown: Boolean = false

    /**
     * Some observers are bound to the fragment (this) and others to viewLifecycleOwner, so the
     * former outlive a destroyed view while the fragment itself lives.
     */
    override fun observeData() {

        // Clearing isLoadingProfile here ends the guard set by the tabSeclected observer, so the
        // next tab selection can reload account info.
        downloadVM.isFoxy4.observe(this, Observer { isFpt4 ->
            isLoadingProfile = false
            if (isFpt4) {
                // The receiver is unregistered before it is registered, so repeated emissions of
                // isFoxy4 leave a single registration; with any package id other than "157" no
                // progress broadcasts reach this screen.
                if (AppConfig.INSTANCE.sharedPreferences.getString("vn.belvelin.truyenhinh.foxy_PACKAGE_ID", "") == "157") {
                    val filter = IntentFilter("ACTION_DOWNLOAD_D2G")
                    filter.addAction("ACTION_GETLINK_D2G")
                    LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(mStageDownloadReceiver)
                    LocalBroadcastManager.getInstance(requireContext()).registerReceiver(mStageDownloadReceiver, filter)
                }
            }
            // A non-empty listProfile means the sections were already built once; later changes
            // reach the adapter through the receiver, so only the visible state is refreshed.
            if (listProfile.isNotEmpty()) {
                "list profile loaded".logBkav()
                validateListDownload()
            } else {
                // All sections are dropped before the rebuild, so a reload never duplicates a
                // profile's section.
                mAdapter.removeAllSections()
                val profileStr = AppConfig.INSTANCE.profileList
                if (profileStr.isBlank()) {
                    "profileStr.isBlank()".logBkav()
                } else {
                    // The TypeToken keeps the generic element type, so Gson yields
                    // ProfileItemResponse objects and not untyped maps.
                    val listType = object : TypeToken<ArrayList<ProfileItemResponse>>() {}.type
                    listProfile = Gson().fromJson(profileStr, listType)
                    // Stale rows are pruned first, so downloads of profiles missing from
                    // listProfile never get a section.
                    DatabaseManager.removeUnuseChapter()
                    DatabaseManager.removeProfileDeleted(listProfile.map { "${it.id}" })
                    // profile of the most recently saved chapter goes first
                    val firstProfile = Realm.getDefaultInstance().use { realm ->
                        realm.where(LocalChapter::class.java)
                            .equalTo("userID", AppConfig.INSTANCE.accountId)
                            .sort("saveTime", Sort.DESCENDING)
                            .findFirst()?.let {
                                // The match is case-sensitive; when the account has no saved
                                // chapter or no profile matches, firstProfile is null and the
                                // parsed order stays as it is. Example: [A, B, C] with B's chapter
                                // saved last becomes [B, A, C].
                                listProfile.firstOrNull { firstItem -> firstItem.id.equals(it.profileId, false) }
                            }
                    }
                    if (firstProfile != null) {
                        listProfile.remove(firstProfile)
                        listProfile.add(0, firstProfile)
                    }
                    // Sections are appended in listProfile order and only for profiles that have
                    // downloads, so a profile with nothing saved gets no header.
                    listProfile.forEach {
                        val listResult = DatabaseManager.getAllProfileDownloadCollection(AppConfig.INSTANCE.accountId, "${it.id}")
                        if (listResult.isNotEmpty()) {
                            val profileSection = DownloadSectionData()
                            profileSection.profileId = "${it.id}"
                            profileSection.profileTitle = "${it.name}"
                            profileSection.profileImage = "${it.image}"
                            profileSection.listData = listResult
                            addSection(profileSection, false)
                        }
                    }
                    // Called once after every section is added, so the empty views and the
                    // download-more button are decided on the full list.
                    validateListDownload()
                }
            }
        })

        // isLoadingProfile lets only one getAccountInfo request run at a time; selections that
        // arrive while it is set are logged and dropped.
        downloadVM.tabSeclected.observe(viewLifecycleOwner, Observer {
            if (isLoadingProfile) {
                "isLoadingProfile".logBkav()
            } else {
                isLoadingProfile = true
                downloadVM.getAccountInfo(true)
            }
        })

        // Receives a chapter whose link the view model has fetched and starts it as a new download
        // from chapter.url; nothing happens when checkDownloadPermission returns false.
        downloadVM.chapterGetLink.observe(this, Observer { chapter ->
            if (checkDownloadPermission()) {
                AppApplication.INSTANCE.downloadManager.download(
                    chapter = chapter,
                    collectionType = chapter.type,
                    isNewDownload = true,
                    newDownloadUrl = chapter.url
                )
            }
        })

        // With isDown "1" the VM lock is released and the server message, or the content-removed
        // text when that message is empty, is shown. Any other value keeps the screen locked and
        // opens the offline player.
        downloadVM.d2gStatusItem.observe(this, Observer { status ->
            status?.let {
                when (it.isDown) {
                    "1" -> {
                        downloadVM.lockDownD2G(false)
                        requireContext().showAlertDialog(
                            if (it.message.isNotEmpty()) it.message else getString(R.string.content_removed),
                            getString(R.string.close),
                            ""
                        )
                    }
                    else -> {
                        lockdown = true
                        playVideo(it.itemId, it.chapterId)
                    }
                }
            }
        })

        // When the status request fails, the lock is released and the offline copy still plays.
        downloadVM.d2gStatusItemFailed.observe(this, Observer {
            downloadVM.lockDownD2G(false)
            playVideo(it.itemId, it.chapterId)
        })

        // Mirrors the VM lock into the local flag; this is how lockdown becomes false again after
        // lockDownD2G() sets it.
        downloadVM.lockDownD2GCenter.observe(this, Observer {
            lockdown = it
        })
        // The dialog shown at PENDING is the one dismissed at the end.
        var dialog: Dialog? = null
        // dialog is a local of observeData captured by this observer, so it survives across
        // emissions. PENDING creates it, and ERROR or SUCCESS dismisses that same instance. Other
        // statuses are ignored.
        downloadVM.deleteD2GStage.observe(viewLifecycleOwner, Observer { stage ->
            val content = "Đang xóa... Bạn vui lòng đợi trong giây lát."

            when (stage) {
                Status.PENDING -> {
                    dialog = requireContext().createAlertDialog(content, "", "")
                }

                Status.ERROR -> {
                    dialog?.dismiss()
                    val contentError = "Có lỗi xảy ra trong quá trình xóa tệp tin, vui lòng thử lại sau."
                    requireContext().showAlertDialog(contentError, getString(R.string.close), "")
                }
                Status.SUCCESS -> {
                    dialog?.dismiss()
                }
                else -> {}
            }

        })
    }

    override fun initViews() {
        // The option icon opens the delete-all confirmation.
        requireView().findViewById<ImageView>(R.id.imgOption).apply {
            visible()
            setImageResource(R.drawable.ic_option)
            setOnClickListener { showConfirmDialog(true) }
        }
        requireView().findViewById<Button>(R.id.btnAll).setOnClickListener {
            // selectAllData reports whether every item is now selected, and the button label flips
            // between cancel and check-all to match.
            val isCheckAll = mAdapter.selectAllData()
            if (isCheckAll) {
                (it as Button).setText(R.string.cancel)
            } else {
                (it as Button).setText(R.string.check_all)
            }
            updateCountTitle()
        }
        // Deleting needs at least one selected item; with none, only a toast is shown.
        requireView().findViewById<Button>(R.id.btnDelete).setOnClickListener {
            val listSelect = mAdapter.getSelectedList()
            if (listSelect.isEmpty()) {
                toast("Vui lòng chọn ít nhất một tập phim.")
            } else {
                showConfirmDialog(false)
            }
        }
        // access the download manager early
        AppApplication.INSTANCE.downloadManager
        requireView().findViewById<TextView>(R.id.tvTitleTop).text = "Downloads"
        requireView().findViewById<ImageView>(R.id.btnBack).apply {
            visibility = View.INVISIBLE
        }
        requireView().findViewById<ImageView>(R.id.imgEdit).apply {
            visible()
            setImageResource(R.drawable.ic_download_edit)
            setOnClickListener { changeEditMode(!mEditMode) }
        }
        // The download settings open from here.
        requireView().findViewById<ImageView>(R.id.imgSetting).setOnClickListener(DownloadCenterClickListener(3, this))
        // Navigation needs an active or connecting network; otherwise a no-internet dialog is
        // shown. downloadMoreListener repeats this check for the in-list button.
        requireView().findViewById<BorderedTextView>(R.id.btnGotoDownloadMore).setOnClickListener {
            val connectivityManager = requireContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            if (connectivityManager.activeNetworkInfo?.isConnectedOrConnecting == true) {
                navigateTo("DOWNLOAD_MORE_SCREEN")

            } else {
                requireContext().showAlertDialog(getString(R.string.no_internet_msg), getString(R.string.close), "")

            }
        }
        // mAdapter is created here; the receiver checks isInitialized before touching it, because
        // broadcasts can arrive before the views exist.
        mAdapter = DownloadSectionAdapter()
        requireView().findViewById<RecyclerView>(R.id.rvDownloadList).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = mAdapter
        }
        (requireView().findViewById<RecyclerView>(R.id.rvDownloadList).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        // In multi-account mode, this account's downloads are purged when the time stored under
        // its account id is more than 30 days ago. When nothing is stored, the default 0 gives the
        // epoch, which is before the cutoff, so the purge runs.
        if (AppConfig.INSTANCE.sharedPreferences.getBoolean("vn.belvelin.truyenhinh.foxy_MUTIL_ACCOUNT", false)) {
            try {
                val oneMonth = Date(AppConfig.INSTANCE.sharedPreferences.getLong(AppConfig.INSTANCE.accountId, 0))
                val someDaysAgo = Calendar.getInstance()
                someDaysAgo.add(Calendar.DAY_OF_YEAR, -30)
                if (oneMonth.before(someDaysAgo.time)) {
                    "delete data base".logBkav()
                    NotificationUtils.showNotification(
                        requireContext(),
                        getString(R.string.delete_download_data),
                        getString(R.string.data_download_automatically_deleted_after_30_days_without_login),
                        null,
                        false,
                        null
                    )
                    // Each collection's chapters are copied out of Realm before the managed
                    // objects are deleted, because the files are removed afterwards through
                    // OfflineItem using those detached copies.
                    Realm.getDefaultInstance().use { realm ->
                        realm.executeTransaction {
                            realm.where(LocalCollection::class.java).equalTo("userID", AppConfig.INSTANCE.accountId).findAll().forEach { realmCollection ->
                                val listChapterDel = realm.copyFromRealm(realmCollection.listChapter)
                                realmCollection.listChapter.deleteAllFromRealm()
                                realmCollection.deleteFromRealm()
                                listChapterDel.forEach { chapter ->
                                    OfflineItem(requireContext(), chapter, BaseOfflineContentManagerListener()).deleteContent()
                                }
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                e.message?.logBkav()
            }
        }
    }

    /**
     * The view model is scoped to the activity, so its LiveData and state are shared with other
     * fragments of the same activity.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        downloadVM = requireActivity().getViewModel(DownloadCenterVM::class.java, BaseViewModelFactory { DownloadCenterVM() })
        // initViewModel tells onSelected that downloadVM now exists; a selection made before
        // onCreate was stored in tabSelected and is replayed just below.
        initViewModel = true
        if (tabSelected) {
            tabSelected = false
            downloadVM.tabSeclected.postValue(true)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflateView(R.layout.fragment_download_center_layout, container)

    /**
     * The receiver is unregistered and the pending removeProfileID clear is cancelled, so no
     * broadcast or timer touches the destroyed view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(mStageDownloadReceiver)
        removeHandler.removeCallbacks(removeRunnable)
    }

    /**
     * Selection can come before onCreate; in that case the request waits in tabSelected, because
     * posting to the lateinit downloadVM would throw.
     */
    override fun onSelected() {
        if (!initViewModel) {
            "downloadVM null".logBkav()
            tabSelected = true
        } else {
            downloadVM.tabSeclected.postValue(true)
        }
    }

    /**
     * Item editMode values: 0 outside edit mode, 2 in edit mode but unselected, 1 selected. Only a
     * real mode change rewrites the items and redraws, while the option group and the bottom bar
     * are set on every call.
     */
    fun changeEditMode(editMode: Boolean) {
        if (editMode != mEditMode) {
            mEditMode = editMode
            mAdapter.isEditMode = mEditMode
            for (index in 0 until mAdapter.sectionCount) {
                val section = mAdapter.getSection(index)
                if (section is DownloadCenterSection2) {
                    section.dataSection.listData.forEach { item ->
                        if (mEditMode) {
                            item.editMode = 2
                        } else {
                            item.editMode = 0
                        }
                    }
                }
            }
            mAdapter.notifyDataSetChanged()
            if (mEditMode) {
                requireView().findViewById<ImageView>(R.id.imgOption).setImageResource(R.drawable.ic_option_inactive)
            } else {
                requireView().findViewById<ImageView>(R.id.imgOption).setImageResource(R.drawable.ic_option)
            }
        }
        // view can be null when this is called after the view is destroyed; the bottom bar and the
        // option group are then left alone.
        if (view?.findViewById<View>(R.id.groupOption) != null) {
            if (editMode) {
                (activity as MainScreenActivity).hideBottom()
                // The download-more row is hidden while editing; leaving edit mode calls
                // validateListDownload, which adds it back when there are downloads.
                hideDownloadMoreButton()
                requireView().findViewById<View>(R.id.groupOption).apply { visible() }
            } else {
                (activity as MainScreenActivity).showBottom()
                validateListDownload()
                requireView().findViewById<View>(R.id.groupOption).apply { gone() }
            }
        }
        updateCountTitle()
    }

    /**
     * Example: with three selected items the button reads the clear title followed by " (3)"; with
     * none, only the title.
     */
    fun updateCountTitle() {
        val listSelect = mAdapter.getSelectedList()
        val btnActive = view?.findViewById<Button>(R.id.btnDelete)
        btnActive?.text = if (listSelect.isEmpty()) {
            getString(R.string.favorite_clear_title)
        } else {
            "${getString(R.string.favorite_clear_title)} (${listSelect.size})"
        }
    }

    /**
     * deleteAllAction() and deleteSelectedAction() return lambdas; calling them here only builds
     * the action that showAlertDialog receives, and nothing is deleted until that action runs.
     */
    fun showConfirmDialog(deleteAll: Boolean) {
        if (deleteAll) {
            requireContext().showAlertDialog(
                true,
                R.string.dialog_delete_all,
                R.string.dialog_agree,
                R.string.dialog_cancel,
                deleteAllAction()
            )
        } else {
            requireContext().showAlertDialog(
                true,
                R.string.dialog_delete_movie_title,
                R.string.dialog_delete_title,
                R.string.dialog_cancel_title,
                deleteSelectedAction()
            )
        }
    }

    /**
     * Deletes every item marked with editMode 1 from storage, then removes them from the sections.
     * The sections are walked from last to first, so removing an emptied section does not shift
     * the indices still to be visited.
     */
    private fun deleteSelectedAction() = {
        mAdapter.getSelectedList().forEach {
            actionDelete(it.profileId, it.collectionID)
        }
        for (index in mAdapter.sectionCount - 1 downTo 0) {
            val section = mAdapter.getSection(index)
            if (section is DownloadCenterSection2) {
                val iterate = section.dataSection.listData.listIterator()
                while (iterate.hasNext()) {
                    val item = iterate.next()
                    if (item.editMode == 1) {
                        iterate.remove()
                        val log = LogCenter.createDonwloadLog()
                        log.appId = item.menuId
                        log.logId = "31"
                        log.screen = "DeleteMovie"
                        log.event = "DeleteMovie"
                        log.itemId = item.id
                        log.itemName = item.name
                        // The log status is "1" only for state 3, the value the receiver's stage
                        // aggregation uses for a fully downloaded collection.
                        log.status = if (item.downloadState == 3) "1" else "0"
                        log.sendLog()
                    }
                }
                if (section.dataSection.listData.size == 0) {
                    mAdapter.removeSection(section)
                }
            }
        }
        mAdapter.notifyDataSetChanged()
        changeEditMode(false)
        validateListDownload()
        showRemovedMessage()
        AppApplication.INSTANCE.downloadManager.downloadNextPending()
    }

    /**
     * Pending downloads are stopped first. The ids are then gathered into listRemove, and only
     * after that is each one deleted, so the loop over the sections never runs while actionDelete
     * changes storage.
     */
    private fun deleteAllAction() = {
        AppApplication.INSTANCE.downloadManager.stopAllDownload()
        val listRemove = ArrayList<DownloadSectionAdapter.DownloadSelectInfo>()
        for (index in 0 until mAdapter.sectionCount) {
            val section = mAdapter.getSection(index)
            if (section is DownloadCenterSection2) {
                section.dataSection.listData.forEach { item ->
                    val info = DownloadSectionAdapter.DownloadSelectInfo()
                    info.profileId = item.profileId
                    info.collectionID = item.id
                    listRemove.add(info)
                }
            }
        }
        listRemove.forEach {
            actionDelete(it.profileId, it.collectionID)
        }
        mAdapter.removeAllSections()
        changeEditMode(false)
        validateListDownload()
        showRemovedMessage()
    }

    /**
     * The toast text is a format string filled with the download label, shown in the host
     * activity's snackbar when it has one.
     */
    private fun showRemovedMessage() {
        val message = String.format(getString(R.string.toast_remove_from_list), getString(R.string.download))
        (activity as MainScreenActivity).customSnackBar?.apply {
            setText(message)
            show()
        }
    }

    /**
     * Opens the offline player for a collection and chapter.
     */
    private fun playVideo(collectionID: String?, chapterID: String?) {
        val bundle = Bundle()
        bundle.putString("LOCAL_COLLECTION_ID", collectionID)
        bundle.putString("", chapterID)
        navigateTo("DETAIL_OFFLINE_PLAYER", bundle)
    }

    /**
     * removeProfileID holds profiles deleted a moment ago, so a late progress broadcast does not
     * recreate their section. Each actionDelete restarts this 3-second timer. Example: deletes at
     * 0 s and 2 s clear the list at 5 s.
     */
    var removeHandler = Handler()
    val removeRunnable = Runnable {
        removeProfileID.clear()
    }

    /**
     * The timer is reset before the deletion, so the list is cleared 3 seconds after the last
     * delete in a burst.
     */
    fun actionDelete(profileId: String, collectionID: String) {
        removeHandler.removeCallbacks(removeRunnable)
        removeHandler.postDelayed(removeRunnable, 3000)
        AppApplication.INSTANCE.downloadManager.deleteDownloadCollection(profileId, collectionID)
        removeProfileID.add(profileId)
    }

    /**
     * Linear search of the section tagged with the profile id; returns the item's index inside
     * that section and not its adapter position, or -1 when the id is absent.
     */
    fun findIndex(tag: String, id: String): Int {
        mAdapter.getListData(tag).forEachIndexed { index, item ->
            if (item.id == id) return index
        }
        return -1
    }

    /**
     * The section's index is read before removal, because after removeSection it can no longer be
     * found.
     */
    fun hideDownloadMoreButton() {
        val moreTag = "DOWNLOAD_MORE_TAG"
        val moreSection = mAdapter.getSection(moreTag)
        moreSection?.let {
            val position = mAdapter.getSectionIndex(it)
            mAdapter.removeSection(moreTag)
            mAdapter.notifyItemRemoved(position)
        }
    }

    /**
     * With a package id other than "157", the edit icon and the download-more row are hidden, and
     * an empty list shows the foxy2 view. With "157", an empty list shows the foxy4 view. A
     * non-empty list shows the list and gets exactly one download-more section.
     */
    fun validateListDownload() {
        if (AppConfig.INSTANCE.sharedPreferences.getString("vn.belvelin.truyenhinh.foxy_PACKAGE_ID", "") != "157") {
            "FOXY 2".logBkav()
            requireView().findViewById<ImageView>(R.id.imgEdit).gone()
            hideDownloadMoreButton()
            if (mAdapter.getSectionDownloadCount() == 0) {
                requireView().findViewById<ImageView>(R.id.imgOption).gone()
                requireView().findViewById<View>(R.id.foxy4).gone()
                requireView().findViewById<View>(R.id.foxy2).visible()
                requireView().findViewById<RecyclerView>(R.id.rvDownloadList).invisible()
            }
        } else {
            requireView().findViewById<ImageView>(R.id.imgEdit).visible()
            requireView().findViewById<View>(R.id.foxy2).gone()
            if (mAdapter.getSectionDownloadCount() == 0) {
                requireView().findViewById<View>(R.id.foxy4).visible()
                requireView().findViewById<ImageView>(R.id.imgOption).gone()
                hideDownloadMoreButton()
            } else {
                requireView().findViewById<View>(R.id.foxy4).gone()
                requireView().findViewById<ImageView>(R.id.imgOption).visible()
                val buttonTag = "DOWNLOAD_MORE_TAG"
                // The tag check keeps repeated calls from adding a second button section; the
                // section is appended, so its row is the last adapter position.
                if (mAdapter.getSection(buttonTag) == null) {
                    val moreSection = DownloadMoreButtonSection()
                    moreSection.listener = downloadMoreListener()
                    mAdapter.addSection(buttonTag, moreSection)
                    mAdapter.notifyItemInserted(mAdapter.itemCount - 1)
                }
                requireView().findViewById<RecyclerView>(R.id.rvDownloadList).visible()
            }
        }
    }

    /**
     * Gives the in-list download-more button the same connectivity check and navigation as
     * btnGotoDownloadMore.
     */
    private fun downloadMoreListener(): DownloadMoreButtonSection.DownloadMoredEvent {
        return object : DownloadMoreButtonSection.DownloadMoredEvent {
            override fun onDownloadMoreClick() {
                val connectivityManager = requireContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                if (connectivityManager.activeNetworkInfo?.isConnectedOrConnecting == true) {
                    navigateTo("DOWNLOAD_MORE_SCREEN")
                } else {
                    requireContext().showAlertDialog(getString(R.string.no_internet_msg), getString(R.string.close), "")
                }
            }

        }
    }

    /**
     * Wraps a profile's data in a section whose listener handles row and stage-button clicks,
     * inserts it first or last, and reports the inserted rows. Example: with 10 rows before and a
     * section adding 4, onTop notifies 0 to 3, otherwise 10 to 13.
     */
    fun addSection(data: DownloadSectionData, onTop: Boolean) {
        val section = DownloadCenterSection2(data)
        section.listener = object : DownloadCenterSection2.SectionDownloadEvent {
            // Single titles (PHIM_LE) act according to downloadState; any other type opens the
            // collection screen unless lockdown is set.
            override fun onButtonStageClick(position: Int, item: ItemDownloadCenter) {
                if (item.type == TypeDetailVOD.PHIM_LE.toType()) {
                    when (item.downloadState) {
                        // States 3 and 6 play the title. It is marked watched, and when online the
                        // local lock is dropped while the VM lock stays; the status reply is then
                        // played through the d2gStatusItem observer. When offline, the first
                        // chapter plays at once and lockdown stays true until the VM lock changes.
                        3, 6 -> {
                            if (!lockdown) {
                                lockdown = true
                                downloadVM.lockDownD2G()
                                DatabaseManager.setCollectionWaitched(item.id, item.profileId)
                                item.isWatched = true
                                mAdapter.notifyItemChangedInSection(item.profileId, position)
                                val connectivityManager = requireContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                                if (connectivityManager.activeNetworkInfo?.isConnectedOrConnecting == true) {
                                    lockdown = false
                                    DatabaseManager.findFirstChapterCollection(item.id, item.profileId)?.let { chapter ->
                                        downloadVM.getStatusItem(item.profileId, item.menuId, item.id, chapter.id)
                                    }
                                } else {
                                    DatabaseManager.findFirstChapterCollection(item.id, item.profileId)?.let { chapter ->
                                        playVideo(item.id, chapter.id)
                                    }
                                }
                            }
                        }

                        // States 0 and 4 start a download, but only with package id "157": the row
                        // shows state 5 and the first chapter's link is requested, and the
                        // chapterGetLink observer then starts the download.
                        0, 4 -> {
                            if (AppConfig.INSTANCE.sharedPreferences.getString("vn.belvelin.truyenhinh.foxy_PACKAGE_ID", "") == "157") {
                                item.downloadState = 5
                                mAdapter.notifyItemChangedInSection(item.profileId, position)
                                DatabaseManager.findFirstChapterCollection(item.id, item.profileId)?.let { chapter ->
                                    downloadVM.getLink(chapter)
                                }
                            } else {
                                requireContext().showAlertDialog(
                                    getString(R.string.unable_to_download_please_register_foxy4_to_continue_downloading),
                                    getString(R.string.close_dialog),
                                    ""

                                )
                            }
                        }

                        // States 1 and 2 cancel the download. The row is dropped right away, the
                        // next pending download is started, and a delete log with status "0" is
                        // sent.
                        1, 2 -> {
                            actionDelete(item.profileId, item.id)
                            mAdapter.removeItem(item.profileId, position)
                            validateListDownload()
                            AppApplication.INSTANCE.downloadManager.downloadNextPending()
                            val log = LogCenter.createDonwloadLog()
                            log.appId = item.menuId
                            log.logId = "31"
                            log.screen = "DeleteMovie"
                            log.event = "DeleteMovie"
                            log.itemId = item.id
                            log.itemName = item.name
                            log.status = "0"
                            log.sendLog()
                        }
                        else -> {}
                    }
                } else {
                    if (!lockdown) {
                        navigateTo(
                            "DOWNLOAD_COLLECTION_SCREEN", bundleOf(
                                "KEY_COLLECTION_ID" to item.id,
                                "KEY_PROFILE_ID" to item.profileId
                            )
                        )
                    }
                }
            }

            // In edit mode a tap toggles the item between unselected (2) and selected (1) and
            // refreshes the delete count. Outside edit mode the item is opened as in
            // onButtonStageClick, with an entry log added.
            override fun onItemClick(position: Int, item: ItemDownloadCenter) {
                if (mAdapter.isEditMode) {
                    if (mAdapter.isEditMode) {
                        if (item.editMode == 2) {
                            item.editMode = 1
                        } else {
                            item.editMode = 2
                        }
                        val section = mAdapter.getSection(item.profileId)
                        mAdapter.notifyItemChangedInSection(section, position)
                        updateCountTitle()
                    }
                } else {
                    if (item.type == TypeDetailVOD.PHIM_LE.toType()) {
                        when (item.downloadState) {
                            3, 6 -> {
                                if (!lockdown) {
                                    lockdown = true
                                    downloadVM.lockDownD2G()
                                    DatabaseManager.setCollectionWaitched(item.id, item.profileId)
                                    item.isWatched = true
                                    mAdapter.notifyItemChangedInSection(item.profileId, position)
                                    val connectivityManager = requireContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                                    if (connectivityManager.activeNetworkInfo?.isConnectedOrConnecting == true) {
                                        lockdown = false
                                        DatabaseManager.findFirstChapterCollection(item.id, item.profileId)?.let { chapter ->
                                            downloadVM.getStatusItem(item.profileId, item.menuId, item.id, chapter.id)
                                        }
                                    } else {
                                        DatabaseManager.findFirstChapterCollection(item.id, item.profileId)?.let { chapter ->
                                            playVideo(item.id, chapter.id)
                                        }
                                    }
                                    // The entry log carries status "1" only when the title was
                                    // playable (state 3 or 6) and a play was started; every other
                                    // state logs "0".
                                    sendLog(item, "1")
                                }
                            }
                            else -> {
                                sendLog(item, "0")
                            }
                        }
                    } else {
                        if (!lockdown) {
                            // For collections, status "1" is logged only for state 3; the screen
                            // opens whatever the state.
                            if (item.downloadState == 3) {
                                sendLog(item, "1")
                            } else {
                                sendLog(item, "0")
                            }
                            navigateTo(
                                "DOWNLOAD_COLLECTION_SCREEN", bundleOf(
                                    "KEY_COLLECTION_ID" to item.id,
                                    "KEY_PROFILE_ID" to item.profileId
                                )
                            )
                        }
                    }
                }
            }
        }
        val before = mAdapter.itemCount
        if (onTop) mAdapter.addSection(0, data.profileId, section)
        else mAdapter.addSection(data.profileId, section)

        mAdapter.notifyItemRangeInserted(if (onTop) 0 else before, mAdapter.itemCount - before)
    }

    /**
     * chapterId is set to the item id only for a completed single-chapter entry, so a playable
     * single title is logged as its own chapter.
     */
    private fun sendLog(item: ItemDownloadCenter, status: String) {
        val log = LogCenter.createDonwloadLog()
        log.apply {
            appId = item.menuId
            logId = "3"
            screen = "D2GDetail"
            event = "EnterMovieDetail"
            itemId = item.id
            itemName = item.name
            folder = item.category
            this.status = status
            if (status == "1" && item.totalChapter == 1) {
                chapterId = item.id
            }
        }
        log.sendLog()
    }

    /**
     * Registered only in the "157" mode. ACTION_DOWNLOAD_D2G keeps rows in step with download
     * progress and state, and ACTION_GETLINK_D2G asks for a fresh link for a stored chapter.
     */
    val mStageDownloadReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                "ACTION_DOWNLOAD_D2G" -> {
                    if (::mAdapter.isInitialized.not()) {
                        "Adapter not init".logBkav()
                        return
                    }
                    // From here the profile id extra is assumed present; the !! operators below
                    // throw when it is missing.
                    if (intent.extras == null) return
                    val extras = intent.extras!!
                    val profileId = extras.getString("KEY_DOWNLOAD_PROFILE_ID")
                    // An update broadcast re-reads one collection from the database. A missing row
                    // removes the item, and a row with zero downloaded chapters also deletes the
                    // collection. Otherwise the row is replaced in place and that one adapter
                    // position is refreshed.
                    if (extras.containsKey("KEY_DOWNLOAD_UPDATED_COLLECTION_ID")) {
                        val collectionId = extras.getString("KEY_DOWNLOAD_UPDATED_COLLECTION_ID")!!
                        val groupIndex = findIndex(profileId!!, collectionId)
                        if (groupIndex >= 0) {
                            val item = DatabaseManager.findItemDownloadCenter(collectionId, profileId, false)
                            when {
                                item == null -> {
                                    mAdapter.removeItem(profileId, groupIndex)
                                    validateListDownload()
                                }
                                item.chapterDownload == 0 -> {
                                    mAdapter.removeItem(profileId, groupIndex)
                                    AppApplication.INSTANCE.downloadManager.deleteDownloadCollection(profileId, collectionId)
                                    validateListDownload()
                                }
                                else -> {
                                    val section = mAdapter.getDownloadSection(profileId)
                                    if (section == null) {
                                        "Section cast error".logBkav()
                                    } else {
                                        section.dataSection.listData.set(groupIndex, item)
                                        val position = mAdapter.getPositionInAdapter(section, groupIndex)
                                        mAdapter.notifyItemChanged(position)
                                    }
                                }
                            }
                        }
                        return
                    }

                    // A broadcast for a profile with no section creates an empty one at the top,
                    // unless that profile was deleted in the last few seconds or is unknown to
                    // listProfile.
                    if (profileId!!.isNotBlank() && removeProfileID.contains(profileId).not() && mAdapter.getSection(profileId) == null) {
                        val profile = listProfile.find { it.id == profileId }
                        if (profile == null) {
                            "not find profile".logBkav()
                            return
                        }
                        val profileSection = DownloadSectionData()
                        profileSection.profileId = "${profile.id}"
                        profileSection.profileTitle = "${profile.name}"
                        profileSection.profileImage = "${profile.image}"
                        "addSection2: ${profile.id}".logBkav()
                        addSection(profileSection, true)
                        validateListDownload()
                    }

                    val collectionId = extras.getString("KEY_DOWNLOAD_COLLECTION_ID")
                    // Both flags default to true when the sender leaves them out, so a bare
                    // broadcast recomputes the stage as for a series.
                    val stageUpdate = extras.getBoolean("KEY_DOWNLOAD_STAGE_CHANGED", true)
                    val isSerial = extras.getBoolean("KEY_DOWNLOAD_IS_SERIES", true)

                    // A collection not yet listed is read from the database and inserted at the
                    // top of its section. When it is the section's only item, the whole adapter is
                    // redrawn, because the section header may need to appear too.
                    val groupIndex = findIndex(profileId, collectionId!!)
                    if (groupIndex < 0) {
                        val item = DatabaseManager.findItemDownloadCenter(collectionId, profileId, mEditMode)
                        if (item != null) {
                            val section = mAdapter.getDownloadSection(profileId)
                            if (section == null) {
                                "Section cast error".logBkav()
                            } else {
                                val listData = section.dataSection.listData
                                listData.add(0, item)
                                if (listData.size == 1) mAdapter.notifyDataSetChanged()
                                else {
                                    val positionGroup = mAdapter.getPositionInAdapter(section, 0)
                                    mAdapter.notifyItemInserted(positionGroup)
                                }
                            }

                            val topSection = mAdapter.getDownloadSection(profileId)
                            if (topSection == null) {
                                "Section cast error".logBkav()
                            } else if (topSection.dataSection.profileId != profileId) {
                                mAdapter.addSection(0, profileId, topSection)
                                mAdapter.notifyDataSetChanged()
                            }
                            validateListDownload()
                        }
                    } else {
                        // Progress, speed and size are updated only when the extra is present and
                        // positive, so a zero never overwrites a known value.
                        val item = mAdapter.getListData(profileId)[groupIndex]
                        if (extras.containsKey("KEY_DOWNLOAD_TOTAL_SIZE")) {
                            val totalSize = extras.getFloat("KEY_DOWNLOAD_TOTAL_SIZE")
                            // A positive total size ends handling right after the redraw, so other
                            // extras in the same broadcast are ignored; only single titles take
                            // the new size.
                            if (totalSize > 0) {
                                item.totalSize = if (item.type == TypeDetailVOD.PHIM_LE.toType()) totalSize else item.totalSize
                                mAdapter.notifyItemChangedInSection(mAdapter.getSection(profileId), groupIndex)
                                return
                            }
                        }
                        if (extras.containsKey("KEY_DOWNLOAD_CHAPTER_PROGRESS")) {
                            val progress = extras.getInt("KEY_DOWNLOAD_CHAPTER_PROGRESS")
                            if (progress > 0) item.progress = progress
                        }
                        if (extras.containsKey("KEY_DOWNLOAD_SPEED")) {
                            val speed = extras.getInt("KEY_DOWNLOAD_SPEED")
                            if (speed > 0) item.speed = speed
                        }
                        if (extras.containsKey("KEY_DOWNLOAD_SIZE")) {
                            val size = extras.getInt("KEY_DOWNLOAD_SIZE")
                            if (size > 0) item.size = size
                        }
                        if (stageUpdate) {//update danh sach chapter
                            if (isSerial) {
                                Realm.getDefaultInstance().use {
                                    val result = it.where(LocalChapter::class.java).equalTo("collectionID", collectionId).equalTo("profileId", profileId).findAll()
                                    var allCompleted = true
                                    var stage = 2
                                    // Collection stage: any chapter in state 4 gives 4 and stops
                                    // the scan; otherwise any 1 gives 1; all chapters at 3 give 3;
                                    // else 2. Example: [3, 1, 3] gives 1, [2, 4, 1] gives 4. With
                                    // no chapters, allCompleted stays true, so state 3 and a count
                                    // of 0.
                                    for (chapter in result) {
                                        if (chapter.downloadState != 3) allCompleted = false
                                        if (chapter.downloadState == 4) {
                                            stage = 4
                                            break
                                        }
                                        if (chapter.downloadState == 1) stage = 1
                                    }
                                    item.downloadState = if (allCompleted) 3 else stage
                                    item.chapterDownload = result.size
                                }
                                // The count of chapters downloading now is read from the download
                                // manager and not from the broadcast.
                                item.chapterDownloading = AppApplication.INSTANCE.downloadManager.countChapterDownloading(collectionId)
                            } else {
                                // Non-series items take the chapter stage straight from the
                                // broadcast; getInt returns 0 when that extra is missing.
                                item.downloadState = extras.getInt("KEY_DOWNLOAD_CHAPTER_STAGE")
                            }
                        }
                        mAdapter.notifyItemChangedInSection(mAdapter.getSection(profileId), groupIndex)
                    }
                }
                "ACTION_GETLINK_D2G" -> {
                    // The chapter is copied out of Realm before the instance closes, so getLink
                    // receives a detached object. A missing id extra throws.
                    intent.extras?.apply {
                        val collectionId = getString("KEY_DOWNLOAD_COLLECTION_ID")!!
                        val chapterId = getString("KEY_DOWNLOAD_CHAPTER_ID")!!
                        val chapterGetlink = Realm.getDefaultInstance().use {
                            it.where(LocalChapter::class.java).equalTo("userID", AppConfig.INSTANCE.accountId).equalTo("id", chapterId).equalTo("collectionID", collectionId)
                                .findFirst()?.let { chapter ->
                                    it.copyFromRealm(chapter)
                                }
                        }
                        if (chapterGetlink != null) {
                            "Get link: ${chapterGetlink.name}".logBkav()
                            downloadVM.getLink(chapterGetlink)
                        } else {
                            "Not found chapterGetlink".logBkav()
                        }
                    }
                }
            }
        }
    }

    /**
     * Filled once from the cached profile list; the receiver uses it to name and picture sections
     * for new profiles.
     */
    var listProfile = ArrayList<ProfileItemResponse>()
    /**
     * Profile ids deleted in the last 3 seconds; cleared by removeRunnable.
     */
    var removeProfileID = ArrayList<String>()
    lateinit var mAdapter: DownloadSectionAdapter
    /**
     * Screen-level edit flag; changeEditMode keeps it equal to mAdapter.isEditMode.
     */
    var mEditMode = false
    lateinit var downloadVM: DownloadCenterVM
    var initViewModel = false
    /**
     * Set when onSelected runs before onCreate; onCreate replays it as a tabSeclected post.
     */
    var tabSelected = false
    /**
     * True from a tabSeclected request until the isFoxy4 reply arrives.
     */
    var isLoadingProfile = false
}
