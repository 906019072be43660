/*
 * Shows one downloaded collection for one profile as a list of chapter rows, built from the
 * collection stored in DatabaseManager and kept sorted by chapter number. The rows change in two
 * ways: the local broadcast receiver applies the download manager's progress and state messages,
 * and the row click handlers delete, open or restart chapters. Links for new chapters come from
 * two view models. Results from DownloadCollectionViewModel are handled by
 * DownloadCollectionObserver. Results from the activity-wide DownloadCenterVM are handled by the
 * observers set in observeData. localCollection, the adapter's listData and the header texts are
 * updated together after each change, so the count and total size follow the rows.
 */
package com.fpt.fpttv.ui.offline

import android.annotation.SuppressLint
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
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.fpt.fpttv.classes.adapter.SelectAdapter
import com.fpt.fpttv.classes.application.AppApplication
import com.fpt.fpttv.classes.base.BaseViewModelFactory
import com.fpt.fpttv.classes.base.RVClickListener
import com.fpt.fpttv.classes.log.*
import com.fpt.fpttv.classes.log.sendLog
import com.fpt.fpttv.classes.util.AppConfig
import com.fpt.fpttv.classes.util.extension.*
import com.fpt.fpttv.classes.view.CustomSnackbar
import com.fpt.fpttv.classes.view.detail.CustomChapterDownloadView
import com.fpt.fpttv.classes.viewholder.DownloadCollectionItemViewHolder
import com.fpt.fpttv.data.model.entity.ChapterItem
import com.fpt.fpttv.data.model.entity.ChapterProfile
import com.fpt.fpttv.data.model.entity.DownloadItem
import com.fpt.fpttv.ui.profile.BaseEditListFragment
import kotlinx.android.synthetic.main.fragment_download_center_local_collection.*
import vn.belvelin.truyenhinh.foxy.R
import java.io.File

/**
 * Extends the shared edit-list screen, which supplies mAdapter, edit mode and selection. It also
 * acts as the listener for the chapter picker overlay (layoutChapterDCM).
 */
class DownloadCollectionFragment : BaseEditListFragment(),
    CustomChapterDownloadView.InteractiveListener {
    /**
     * The collection id taken from the arguments. It filters incoming broadcasts and keys every
     * database and download-manager call.
     */
    private var mID: String = ""
    /**
     * Created in onCreate with the activity as owner, so its LiveData, including the lock flag, is
     * shared with anything else in the same activity that uses it.
     */
    private lateinit var downloadVM: DownloadCenterVM
    /**
     * Null until vodListChapter first emits. The "download more" button re-requests the list while
     * it is still null.
     */
    private var listChapter: List<ChapterItem>? = null
    /**
     * Blocks repeated open taps on playable rows. It is set on tap, cleared when a network status
     * request is sent, and overwritten whenever lockDownD2GCollectionDetail emits.
     */
    private var lockdown: Boolean = false
    private lateinit var viewModel: DownloadCollectionViewModel
    /**
     * Loaded in initViews. It holds the in-memory chapter list that deletions edit alongside the
     * adapter rows.
     */
    private lateinit var localCollection: LocalCollection
    /**
     * Suffix of the header text without the leading count, so updateDownloadListStage can put the
     * current row count in front of it.
     */
    private var categoryText: String = ""
    private var profileID: String = ""
    /**
     * Copied from the stored collection. It is compared against the database to decide whether the
     * collection is fully downloaded.
     */
    private var totalChapter = 0

    /**
     * Handles download-manager broadcasts for this collection and profile. It inserts rows for
     * chapters that are new to the list, and otherwise updates the matching row's size, state,
     * progress or speed.
     */
    private val mStageDownloadReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                "ACTION_DOWNLOAD_D2G" -> {
                    val bundle = intent.extras
                    if (bundle != null) {
                        val id = bundle.getString("KEY_DOWNLOAD_COLLECTION_ID")
                        val chapterId = bundle.getString("KEY_DOWNLOAD_CHAPTER_ID", "0")
                        val stage = bundle.getInt("KEY_DOWNLOAD_CHAPTER_STAGE")
                        val profileId = bundle.getString("KEY_DOWNLOAD_PROFILE_ID")

                        // Messages for other collections or other profiles are dropped, because
                        // the receiver hears every ACTION_DOWNLOAD_D2G broadcast in the app.
                        if (id != mID) return

                        if (profileId != profileID) return

                        // Rows are matched by chapter id. A message without a chapter id uses "0"
                        // as the id.
                        val index = (mAdapter.listData as ArrayList<ItemDownloadChapter>)
                            .indexOfFirst { it.id == chapterId }
                        if (index < 0) {
                            // chapter is not existing
                            // get chapter from database and insert to layout
                            val chapter = DatabaseManager.findLocalChapter(chapterId, mID)

                            chapter?.let {
                                // Finds the first row with a larger number and inserts before it,
                                // so the numeric order from initViews holds. For example, with
                                // rows numbered 1, 2 and 5, chapter 3 gives i = 2 and lands before
                                // 5. Number strings must parse as integers here.
                                val number = Integer.parseInt(it.number)
                                var isInserted = false
                                var i = 0

                                for (item in mAdapter.listData as ArrayList<ItemDownloadChapter>) {
                                    if (Integer.parseInt(item.number) > number) {
                                        isInserted = true
                                        break
                                    }

                                    i += 1
                                }

                                // When no row has a larger number, i ends at the list size. The
                                // else branch then appends at the end.
                                if (isInserted) {
                                    mAdapter.listData.add(i, ItemDownloadChapter().apply {
                                        this.id = it.id
                                        this.name = it.name
                                        this.number = it.number
                                        downloadState = it.downloadState
                                        progress = it.progress
                                        this.size = it.size
                                        menuId = it.detailMenuID
                                        totalSize = it.totalSize
                                        isWatched = it.isWatched
                                    })
                                    mAdapter.notifyItemInserted(i)
                                } else {
                                    val position = mAdapter.listData.size
                                    mAdapter.listData.add(position, ItemDownloadChapter().apply {
                                        this.id = it.id
                                        this.name = it.name
                                        this.number = it.number
                                        downloadState = it.downloadState
                                        progress = it.progress
                                        this.size = it.size
                                        menuId = it.detailMenuID
                                        totalSize = it.totalSize
                                        isWatched = it.isWatched
                                    })
                                    mAdapter.notifyItemInserted(position)
                                }

                                // The header count is taken from the adapter size, so it is
                                // refreshed after the insert.
                                updateDownloadListStage()
                            }
                        } else {
                            val findItem = mAdapter.listData[index] as ItemDownloadChapter

                            // A message that carries a positive total size only updates that
                            // field. Its early return also skips the overlay stage update and the
                            // size recalculation below.
                            if (bundle.containsKey("KEY_DOWNLOAD_TOTAL_SIZE")) {
                                val totalSize = bundle.getFloat("KEY_DOWNLOAD_TOTAL_SIZE")
                                if (totalSize > 0) {
                                    findItem.totalSize = totalSize
                                    mAdapter.notifyItemChanged(index)
                                    return
                                }
                            }

                            // A missing or zero progress, speed or size counts as "no new value",
                            // so it never overwrites a value the row already has. Only the stage
                            // is always taken.
                            val _progress =
                                if (bundle.containsKey("KEY_DOWNLOAD_CHAPTER_PROGRESS")) bundle.getInt(
                                    "KEY_DOWNLOAD_CHAPTER_PROGRESS"
                                ) else 0
                            val speed =
                                if (bundle.containsKey("KEY_DOWNLOAD_SPEED")) bundle.getInt("KEY_DOWNLOAD_SPEED") else 0
                            val size =
                                if (bundle.containsKey("KEY_DOWNLOAD_SIZE")) bundle.getInt("KEY_DOWNLOAD_SIZE") else 0

                            // The row is redrawn only when some field actually changes. This keeps
                            // frequent progress messages from rebinding rows that have not
                            // changed.
                            if (findItem.downloadState != stage
                                || (_progress > 0 && findItem.progress != _progress)
                                || (speed > 0 && findItem.speed != speed)
                                || (size > 0 && size != findItem.size)
                            ) {
                                findItem.downloadState = stage
                                if (_progress > 0) findItem.progress = _progress
                                if (size > 0) findItem.size = size
                                if (speed > 0) findItem.speed = speed

                                mAdapter.notifyItemChanged(index)
                            }
                        }

                        // send stage to layout download
                        // if layout is invisible -> skip
                        layoutChapterDCM?.updateStageForChapter(chapterId, stage)

                        // update total size
                        updateTotalSize()
                    }
                }
            }
        }
    }

    /**
     * Wires the data flow. The loaded chapter list feeds the picker overlay. Fetched links from
     * either view model start downloads. The shared lock flag is mirrored into lockdown.
     */
    override fun observeData() {
        with(viewModel) {
            // Each emitted list also updates the collection's total chapter count stored in
            // DatabaseManager, and that count is used later by the completion checks.
            vodListChapter.observe(viewLifecycleOwner, Observer {
                it?.let {
                    DatabaseManager.setCollectionTotalChapter(mID, it.size)

                    listChapter = it
                }
            })

            // Requests the chapter list once when observation starts. The result arrives through
            // vodListChapter above.
            getListChapter(
                localCollection.detailMenuID,
                localCollection.id
            )
        }

        // With no active or connecting network, it shows a dialog and does nothing else.
        btnDownloadMore.setOnClickListener {
            val activeNetworkInfo = (requireContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
            if (activeNetworkInfo == null || !activeNetworkInfo.isConnectedOrConnecting) showAlertDialog(
                context = requireContext(),
                isCancelable = true,
                message = getString(R.string.no_internet_msg),
                actionRes = R.string.close
            )
            else {
                val data = this.listChapter
                // The overlay gets this fragment as its listener, so chapter picks come back
                // through onClickDownloadChapter.
                if (data != null) {
                    layoutChapterDCM?.let {
                        it.listener = this@DownloadCollectionFragment
                        it.setData(data, mID, profileID)
                        it.visible()
                    }
                } else {
                    // When the list has not loaded yet, the tap only requests it again. The
                    // overlay opens on a later tap once listChapter is set.
                    with(viewModel) {
                        getListChapter(
                            localCollection.detailMenuID,
                            localCollection.id
                        )
                    }
                }
            }
        }

        with(downloadVM) {
            // Receives the refreshed link requested from a row in state 4, then starts that
            // chapter as a new download on the returned URL.
            chapterGetLink.observe(viewLifecycleOwner, Observer {
                val item = it as LocalChapter

                if (checkDownloadPermission()) {
                    AppApplication.INSTANCE.downloadManager.download(
                        item,
                        item.type,
                        isNewDownload = true,
                        newDownloadUrl = item.url
                    )
                }
            })

            // Any emission replaces the local flag, which is how a lock set through lockDownD2G
            // can be cleared or kept from elsewhere.
            lockDownD2GCollectionDetail.observe(viewLifecycleOwner, Observer {
                lockdown = it as Boolean
            })
        }

        with(viewModel) {
            // Link results for chapters picked in the overlay are passed to
            // DownloadCollectionObserver together with this fragment.
            vodLink.observe(viewLifecycleOwner, DownloadCollectionObserver(this@DownloadCollectionFragment))
        }
    }

    /**
     * Returns the chapter already stored in the collection when the ids match, unchanged and with
     * its old URL. Otherwise it builds a new LocalChapter from the collection's menu, image and
     * category, and from the current profile and account.
     */
    internal fun initDownloadChapter(
        fragment: DownloadCollectionFragment,
        url: String,
        chapter: ChapterItem,
        chapterProfile: ChapterProfile
    ): LocalChapter {
        val sLocalChapter: LocalChapter =
            fragment.localCollection.listChapter.find { it.id == chapter.id } ?: run {
                LocalChapter().apply {
                    this.id = chapter.id
                    this.detailMenuID = fragment.localCollection.detailMenuID
                    this.collectionID = fragment.mID
                    this.profileId = AppConfig.INSTANCE.profileId
                    this.userID = AppConfig.INSTANCE.accountId
                    this.url = url
                    this.name = chapter.name
                    this.number = chapter.num
                    this.imgURL = fragment.localCollection.imgURL
                    this.category = fragment.localCollection.category
                    // The profile size string is divided by 1,000,000. For example, "250000000"
                    // gives 250.0, and a value that is not numeric gives 0.
                    this.totalSize = (chapterProfile.size.toFloatOrNull() ?: 0f) / (1000 * 1000)
                }
            }

        return sLocalChapter
    }

    /**
     * Starts a download only when permission is granted and the chapter's state is -1 or 4. Any
     * other state leaves the chapter untouched.
     */
    internal fun startDownloadChapter(
        fragment: DownloadCollectionFragment,
        chapter: LocalChapter,
        chapterName: String
    ) {
        if (fragment.checkDownloadPermission() &&
            (chapter.downloadState == -1
                    || chapter.downloadState == 4)
        ) {
            // For collections whose type is not 0, the overlay row is set to stage 1 before the
            // manager starts. The overlay therefore changes before the first broadcast arrives.
            if (fragment.localCollection.type.toInt() != 0) {
                val sLayout = fragment.layoutChapterDCM
                sLayout?.updateStageForChapter(chapter.id, 1)
            }

            AppApplication.INSTANCE.downloadManager.download(
                chapter,
                fragment.localCollection.type,
                fragment.mID,
                fragment.localCollection.name,
                fragment.localCollection.totalChapter
            )
        }
    }

    /**
     * The chapter is removed from the download manager first, then the first matching entry is
     * dropped from the in-memory collection. onDeleted runs once the manager has deleted it.
     */
    private fun deleteD2G(chapterId: String, onDeleted: () -> Unit) {
        AppApplication.INSTANCE.downloadManager.deleteDownloadChapter(profileID, mID, chapterId, onDeleted)

        // Removes by index, so the loop stops right after the first match. Continuing after the
        // list has shrunk would read past its end.
        val size = localCollection.listChapter.size
        for (i in 0 until size) {
            val chapter = localCollection.listChapter[i]
            if (chapterId == chapter?.id) {
                localCollection.listChapter.remove(chapter)
                break
            }
        }
    }

    /**
     * Shown when a state-4 row is tapped and the stored package ID does not match.
     */
    private fun showErrorFoxy2() {
        showAlertDialog(
            context = requireContext(),
            isCancelable = true,
            message = getString(R.string.unable_to_download_please_register_foxy4_to_continue_downloading),
            actionRes = R.string.close_dialog
        )
    }

    /**
     * Sets up the header, adapter and list from the stored collection. It registers the progress
     * receiver last, after the rows exist for it to update.
     */
    override fun initViews() {
        super.initViews()

        // Leaves the "download more" button visible only when the stored package ID preference
        // equals "157". The same check guards the receiver and showDownloadMoreButton.
        if (AppConfig.INSTANCE.sharedPreferences.getString("vn.belvelin.truyenhinh.foxy_PACKAGE_ID", "") != "157") {
            btnDownloadMore.gone()
        }

        tvTitleTop.text = getString(R.string.details)

        arguments?.let {
            mID = it.getString("KEY_COLLECTION_ID", "")
            profileID = it.getString("KEY_PROFILE_ID", "")
        }

        // When no collection is stored for this id and profile, setup stops here. The list is not
        // built and the receiver is not registered.
        val sLocalCollection = DatabaseManager.findLocalCollection(mID, profileID)
        if (sLocalCollection == null) {
            return
        }

        localCollection = sLocalCollection

        totalChapter = localCollection.totalChapter

        imgMovie.setIsCollection(true)

        localCollection.imgURL.let {
            if (it.isNotBlank()) {
                imgMovie.setImageURL(it)
            } else {
                imgMovie.setImageResource(R.drawable.img_thumb)
            }
        }

        tvTitle.text = localCollection.name
        // Shows the number of stored chapters against the total. For example, 3 stored out of 10
        // in category X reads "3/10 tập • X".
        tvCategory.text =
            "${localCollection.listChapter.size}/${localCollection.totalChapter} tập • ${localCollection.category}"

        // From here on the header count comes from the adapter rows, not from listChapter.
        categoryText = "/${localCollection.totalChapter} tập • ${localCollection.category}"

        // A collection that is already complete never shows the button.
        if (DatabaseManager.isDoneDownloadCollection(mID, totalChapter)) {
            btnDownloadMore.gone()
        }

        // In edit mode, row taps toggle selection. Otherwise only rows in state 3 or 6 react to a
        // tap, and the element handler below also handles states 0, 1, 2 and 4.
        mAdapter =
            SelectAdapter(
                R.layout.rv_item_download_movie_collection,
                DownloadCollectionItemViewHolder::class,
                object : RVClickListener<Any?> {
                    override fun onItemClick(index: Int, data: Any?) {
                        if (data is ItemDownloadChapter) {
                            if (mAdapter.isEditMode) changeSelect(
                                index,
                                data as SelectAdapter.SelectItem
                            ) else {
                                when (data.downloadState) {
                                    3, 6 -> {
                                        // The lock is set both locally and in the shared view
                                        // model before any work, so a second tap during navigation
                                        // is ignored.
                                        if (lockdown) return

                                        lockdown = true

                                        downloadVM.run {
                                            lockDownD2G()
                                        }

                                        // up watched
                                        DatabaseManager.setChapterWaitched(data.id, mID)

                                        // The row is marked watched in the database and in memory,
                                        // and redrawn without a full list refresh.
                                        data.isWatched = true
                                        mAdapter.notifyItemRangeChanged(index, 1)

                                        // net connection
                                        val activeNetworkInfo = (requireContext()
                                            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
                                        // Online, it clears the lock and asks the shared view
                                        // model for the item's status, whose result is handled
                                        // outside this fragment. Offline, it opens the offline
                                        // player with the chapter and collection ids.
                                        if (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting) {
                                            lockdown = false
                                            downloadVM.run {
                                                getStatusItem(
                                                    profileID,
                                                    data.menuId,
                                                    mID,
                                                    data.id
                                                )
                                            }
                                        } else {
                                            Bundle().apply {
                                                putString(
                                                    "",
                                                    data.id
                                                )
                                                putString(
                                                    "LOCAL_COLLECTION_ID",
                                                    mID
                                                )
                                                navigateTo(
                                                    "DETAIL_OFFLINE_PLAYER",
                                                    this
                                                )
                                            }
                                        }
                                    }
                                    else -> {}
                                }
                            }
                        }
                    }

                    override fun onItemLongClick(index: Int, data: Any?) {}

                    override fun onSecondElementClick(index: Int, data: Any?) {}

                    override fun onThirdElementClick(index: Int, data: Any?, view: View) {}

                    override fun onSubItemClick(
                        index: Int,
                        data: Bundle?,
                        clickedId: Int
                    ) {
                    }

                    override fun onSubItemClick(
                        index: Int,
                        data: Any?,
                        clickedId: Int
                    ) {
                    }

                    // Handles the row's action element by state. States 3 and 6 repeat the
                    // open-and-play flow of a row tap, and state 4 requests a fresh link.
                    override fun onItemElementClick(index: Int, data: Any?) {
                        if (data is ItemDownloadChapter) {
                            when (data.downloadState) {
                                // States 0, 1 and 2 delete the chapter from the manager and from
                                // this list. Once the manager has deleted it from the database,
                                // they remove the row and update the header's count and size,
                                // then let the manager start the next pending download. A progress
                                // message that arrives before then only updates the row.
                                0, 1, 2 -> deleteD2G(chapterId = data.id) {
                                    mAdapter.removeItem((mAdapter.listData as ArrayList<ItemDownloadChapter>).indexOfFirst { it.id == data.id })
                                    updateDownloadListStage()
                                    updateTotalSize()
                                    AppApplication.INSTANCE.downloadManager.downloadNextPending()
                                }
                                // Same lock, watched update and online/offline branch as in
                                // onItemClick. A change to one should be made in both.
                                3, 6 -> {
                                    if (lockdown) return

                                    lockdown = true

                                    downloadVM.run {
                                        lockDownD2G()
                                    }

                                    // up watched
                                    DatabaseManager.setChapterWaitched(data.id, mID)
                                    data.isWatched = true
                                    mAdapter.notifyItemRangeChanged(index, 1)

                                    // net connection
                                    val activeNetworkInfo = (requireContext()
                                        .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
                                    if (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting) {
                                        lockdown = false
                                        downloadVM.run {
                                            getStatusItem(
                                                profileID,
                                                data.menuId,
                                                mID,
                                                data.id
                                            )
                                        }
                                    } else {
                                        Bundle().apply {
                                            putString("", data.id)
                                            putString(
                                                "LOCAL_COLLECTION_ID",
                                                mID
                                            )
                                            navigateTo(
                                                "DETAIL_OFFLINE_PLAYER",
                                                this
                                            )
                                        }
                                    }
                                }

                                // A state-4 row is fetched again only under the matching package
                                // ID. Otherwise the error dialog is shown and the row keeps its
                                // state.
                                4 -> {
                                    if (AppConfig.INSTANCE.sharedPreferences.getString(
                                            "vn.belvelin.truyenhinh.foxy_PACKAGE_ID",
                                            ""
                                        ) != "157"
                                    ) {
                                        showErrorFoxy2()
                                    } else {
                                        val chapter = DatabaseManager.findLocalChapter(
                                            data.id,
                                            mID
                                        )

                                        // The link result comes back through chapterGetLink in
                                        // observeData, which starts the download. A chapter that
                                        // is missing from the database only gets its row moved to
                                        // state 5.
                                        chapter?.let { downloadVM.getLink(it) }

                                        // The row switches to state 5 at once, before the link
                                        // arrives.
                                        data.downloadState = 5
                                        mAdapter.notifyItemRangeChanged(index, 1)
                                    }
                                }
                            }
                        }
                    }

                }
            )

        // Change animations are turned off, so the frequent notifyItemChanged calls from progress
        // broadcasts redraw rows in place instead of cross-fading them.
        rvCollection.run {
            layoutManager = LinearLayoutManager(context)
            this.adapter = mAdapter
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        }

        val data = mutableListOf<Any>()

        localCollection.listChapter.let {
            // Rows are sorted by the numeric value of their number, so "10" comes after "9". The
            // receiver's insertion logic depends on this order.
            it.sortedBy { item -> Integer.parseInt(item.number) }.forEach { item ->
                ItemDownloadChapter().apply {
                    this.id = item.id
                    this.name = item.name
                    this.number = item.number
                    this.downloadState = item.downloadState
                    this.progress = item.progress
                    this.size = item.size
                    this.menuId = item.detailMenuID
                    this.totalSize = item.totalSize
                    this.isWatched = item.isWatched
                }.let { chapterItem ->
                    data.add(chapterItem)
                }
            }

            mAdapter.setData(data)
        }

        // Header count, button visibility and total size are computed from the rows that were just
        // set.
        updateDownloadListStage()
        updateTotalSize()

        val packageId = AppConfig.INSTANCE.sharedPreferences.getString("vn.belvelin.truyenhinh.foxy_PACKAGE_ID", "")

        // Registered under the same package check used in onDestroyView, so registering and
        // unregistering always go in pairs.
        if (packageId == "157")
            LocalBroadcastManager.getInstance(requireContext())
                .registerReceiver(mStageDownloadReceiver, IntentFilter("ACTION_DOWNLOAD_D2G"))
    }

    /**
     * Called by the overlay for a picked chapter. Only chapters flagged isD2G request a download
     * link, and the result arrives through vodLink.
     */
    override fun onClickDownloadChapter(data: ChapterItem) {
        if (data.isD2G) {
            viewModel.getLinkDownload(
                data,
                localCollection.detailMenuID,
                mID,
                localCollection.type
            )
        }
    }

    override fun onAllChapterDownloaded() {

    }

    override fun onClosePopupDownloadChapter() {

    }

    /**
     * If the chapter overlay is open, it hides the overlay and returns false. Otherwise it returns
     * true and leaves back handling to the caller.
     */
    override fun backHandler(): Boolean {
        return if (layoutChapterDCM.visibility == View.VISIBLE) {
            layoutChapterDCM.gone()
            false
        } else true
    }

    /**
     * Two scopes are in use: the collection view model is owned by this fragment, and the
     * download-center view model is owned by the activity.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = getViewModel(
            DownloadCollectionViewModel::class.java,
            BaseViewModelFactory { DownloadCollectionViewModel() }
        )

        downloadVM = requireActivity().getViewModel(
            DownloadCenterVM::class.java,
            BaseViewModelFactory { DownloadCenterVM() }
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Needs a non-null container, because the snackbar used for delete messages is attached to
        // it.
        customSnackBar = CustomSnackbar.make(container!!, 0)

        return inflateView(
            R.layout.fragment_download_center_local_collection,
            container
        )
    }

    /**
     * Edit mode always hides the button. Leaving edit mode shows it again only if
     * showDownloadMoreButton's own checks pass.
     */
    override fun changeEditMode(editMode: Boolean) {
        super.changeEditMode(editMode)

        if (mEditMode) {
            btnDownloadMore.gone()
        } else showDownloadMoreButton()
    }

    override val absGroupOption: View get() = groupEditOption

    override val absImgEdit: ImageView get() = imgEdit

    /**
     * Puts the adapter row count in front of categoryText. It hides the button once
     * DatabaseManager reports the collection complete, and otherwise restores it outside edit
     * mode.
     */
    @SuppressLint("SetTextI18n")
    fun updateDownloadListStage() {
        tvCategory.text =
            "${mAdapter.listData.size}$categoryText"

        val isDoneDownloadCollection = DatabaseManager.isDoneDownloadCollection(
            mID,
            totalChapter
        )

        if (isDoneDownloadCollection) {
            btnDownloadMore.gone()
        } else {
            if (!mEditMode) {
                showDownloadMoreButton()
            }
        }
    }

    /**
     * Unregisters the receiver under the same package check used to register it, then broadcasts
     * the profile and collection ids as an updated collection.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        val packageId = AppConfig.INSTANCE.sharedPreferences.getString("vn.belvelin.truyenhinh.foxy_PACKAGE_ID", "")

        if (packageId == "157")
            LocalBroadcastManager.getInstance(requireContext())
                .unregisterReceiver(mStageDownloadReceiver)

        // This broadcast goes out after the receiver has been unregistered, so this fragment does
        // not handle its own message.
        val intent = Intent()
        intent.action = "ACTION_DOWNLOAD_D2G"
        intent.putExtra("KEY_DOWNLOAD_PROFILE_ID", profileID)
        intent.putExtra("KEY_DOWNLOAD_UPDATED_COLLECTION_ID", mID)
        LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(intent)
    }

    /**
     * Asks for confirmation, then deletes either the whole collection or the rows selected in edit
     * mode.
     */
    override fun showConfirmDialog(deleteAll: Boolean) {
        if (deleteAll) {
            // The manager is given an empty callback, and onDeleteAllSuccess runs right away
            // rather than after the manager reports completion.
            showAlertDialog(
                context = requireContext(),
                isCancelable = true,
                message = R.string.dialog_delete_all,
                actionRes = R.string.dialog_agree,
                cancelRes = R.string.dialog_cancel,
                actionCallBack = {
                    AppApplication.INSTANCE.downloadManager.deleteDownloadCollection(profileID, mID, {})
                    onDeleteAllSuccess()
                }
            )
        } else {
            // Deletes the selected chapter ids through the manager, then updates the local state
            // at once in the same way.
            showAlertDialog(
                context = requireContext(),
                isCancelable = true,
                message = R.string.dialog_delete_movie_title,
                actionRes = R.string.dialog_delete_title,
                cancelRes = R.string.dialog_cancel_title,
                actionCallBack = {
                    val selectedList = mAdapter.selectedList
                    AppApplication.INSTANCE.downloadManager.deleteDownloadListChapterInCollection(
                        profileID,
                        mID,
                        (selectedList as ArrayList<ItemDownloadChapter>).map { it.id },
                        {}
                    )
                    onDeleteListSuccess(selectedList)
                }
            )
        }
    }

    /**
     * Sends a delete log for each chapter in state 3, then empties the in-memory list, posts a
     * back press after 200 ms and shows the removal snackbar.
     */
    private fun onDeleteAllSuccess() {
        for (chapter in localCollection.listChapter) {
            // A log is built for every chapter, but only state-3 chapters switch it to status "1"
            // and send it.
            val log = LogCenter.createDonwloadLog().apply {
                appId = chapter.detailMenuID
                logId = "31"
                screen = "DeleteMovie"
                event = "DeleteMovie"
                itemId = chapter.id
                itemName = chapter.name
                status = "0"
            }
            // only completed chapters are reported as deleted
            if (chapter.downloadState == 3) {
                log.status = "1"
                log.chapterId = chapter.id
                log.sendLog()
            }
        }

        // Clearing the list makes the in-memory collection match the full delete before the screen
        // closes.
        localCollection.listChapter.clear()

        // the collection is empty now, leave the screen
        Handler().postDelayed({ activity?.onBackPressed() }, 200L)

        customSnackBar?.let {
            it.setText(
                String.format(
                    getString(R.string.toast_remove_from_list),
                    getString(R.string.download)
                )
            )
            it.show()
        }
    }

    /**
     * For each selected row, it sends the same state-3 delete log and removes the first matching
     * chapter from localCollection. After that it either leaves the screen or refreshes the
     * adapter and header.
     */
    private fun onDeleteListSuccess(selectedList: List<Any>) {
        for (item in selectedList as ArrayList<ItemDownloadChapter>) {
            val log = LogCenter.createDonwloadLog().apply {
                appId = item.menuId
                logId = "31"
                screen = "DeleteMovie"
                event = "DeleteMovie"
                itemId = item.id
                itemName = item.name
                status = "0"
            }
            // only completed chapters are reported as deleted
            if (item.downloadState == 3) {
                log.status = "1"
                log.chapterId = item.id
                log.sendLog()
            }

            // Removes through the list, not the iterator, and stops right after. At most one
            // chapter per selected id is removed.
            val iterator = localCollection.listChapter.iterator()
            while (iterator.hasNext()) {
                val chapter = iterator.next()
                if (chapter.id == item.id) {
                    localCollection.listChapter.remove(chapter)
                    break
                }
            }
        }

        // When nothing is left, the screen closes after 200 ms. Otherwise the selected rows are
        // removed and the header is recomputed.
        if (localCollection.listChapter.isEmpty()) {
            // the collection is empty now, leave the screen
            Handler().postDelayed({ activity?.onBackPressed() }, 200L)
        } else {
            mAdapter.deleteSelectedItem()
            changeEditMode(false)
            updateCountTitle()
            updateDownloadListStage()
            updateTotalSize()
        }

        // Runs on both branches, so the manager can move on to the next queued chapter after a
        // delete.
        AppApplication.INSTANCE.downloadManager.downloadNextPending()

        customSnackBar?.let {
            it.setText(
                String.format(
                    getString(R.string.toast_remove_from_list),
                    getString(R.string.download)
                )
            )
            it.show()
        }
    }

    /**
     * Adds up the integer sizes of all rows and shows the total in MB. Totals above 1000 are shown
     * in GB, rounded to one decimal. For example, sizes 600 and 700 give 1300, then 1.3, then "1.3
     * GB", and a total of exactly 1000 reads "1000 MB".
     */
    @SuppressLint("SetTextI18n")
    fun updateTotalSize() {
        var sTotalSize = 0
        (mAdapter.listData as ArrayList<ItemDownloadChapter>).forEach {
            sTotalSize += it.size
        }

        if (sTotalSize > 1000) {
            val totalSizeGB = sTotalSize.toFloat() / 1000

            tvSize.text =
                "${(Math.round(totalSizeGB * 10.0) / 10.0)} GB"
        } else tvSize.text =
            "${sTotalSize} MB"
    }

    /**
     * Only ever shows the button, and only under the matching package ID while the collection is
     * incomplete. Hiding it is left to the callers.
     */
    fun showDownloadMoreButton() {
        val packageId = AppConfig.INSTANCE.sharedPreferences.getString("vn.belvelin.truyenhinh.foxy_PACKAGE_ID", "")

        if (packageId == "157") {
            val isDoneDownloadCollection = DatabaseManager.isDoneDownloadCollection(
                mID,
                totalChapter
            )

            if (!isDoneDownloadCollection) {
                btnDownloadMore.visible()
            }
        }
    }
}
