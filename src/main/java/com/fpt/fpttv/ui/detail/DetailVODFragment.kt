/*
 * Drives a content detail screen that fills its views from a view model chosen by menuID, plays
 * chapters through the base class's player and downloads chapters for offline viewing. The
 * LiveData observers set up in observeData fill the description, chapter sections and error state.
 * They also carry the download flow: checkPackageDownload, then getLinkDownload, then a profile
 * and storage choice, then initDownloadChapter and startDownloadChapter. The three
 * chapter-selection paths share oldPosition and oldData, and each must update them before
 * clickItem requests the playback link. refreshDetail reuses this fragment for another item by
 * pushing the current one onto the shared back stack, clearing the view models and rerunning
 * initViews and observeData, and onExitDetail pops that stack.
 */
package com.fpt.fpttv.ui.detail

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.RelativeLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.airbnb.lottie.LottieDrawable
import com.bitmovin.player.api.event.data.FullscreenExitEvent
import com.bitmovin.player.api.event.data.PlaybackFinishedEvent
import com.bitmovin.player.api.event.data.SeekedEvent
import com.bitmovin.player.api.event.data.SourceLoadedEvent
import com.fpt.fpttv.classes.adapter.ChapterSingleViewAdapter
import com.fpt.fpttv.classes.application.AppApplication
import com.fpt.fpttv.classes.base.BaseDetailFragment
import com.fpt.fpttv.classes.base.BaseDetailViewModel
import com.fpt.fpttv.classes.log.LogCenter
import com.fpt.fpttv.classes.log.playerloghandler.DetailLogHandler
import com.fpt.fpttv.classes.util.AppConfig
import com.fpt.fpttv.classes.util.extension.*
import com.fpt.fpttv.classes.view.CustomSnackbar
import com.fpt.fpttv.classes.view.CustomToast
import com.fpt.fpttv.classes.view.detail.ChapterListExpandedView
import com.fpt.fpttv.classes.view.detail.CustomChapterDownloadView
import com.fpt.fpttv.classes.view.detail.CustomChapterPlayerView
import com.fpt.fpttv.classes.viewholder.chapter.ChapterSimpleViewHolder
import com.fpt.fpttv.data.model.entity.ChapterItem
import com.fpt.fpttv.data.model.entity.ChapterProfile
import com.fpt.fpttv.data.model.entity.CreditType
import com.fpt.fpttv.data.model.entity.EventItem
import com.fpt.fpttv.data.model.entity.ItemAnalyticsInfo
import com.fpt.fpttv.data.model.entity.TypeDetailVOD
import com.fpt.fpttv.data.model.entity.VODItem
import com.fpt.fpttv.data.model.other.toType
import com.fpt.fpttv.player.event.PlayerEvent
import com.fpt.fpttv.player.event.PlayerUIEvent
import com.fpt.fpttv.player.loghandler.PlayerLogHandler
import com.fpt.fpttv.player.model.IncomingInfo
import com.fpt.fpttv.ui.main.GlobalStageViewModel
import com.fpt.fpttv.ui.offline.LocalChapter
import com.fpt.fpttv.ui.offline.LocalCollection
import com.google.firebase.messaging.FirebaseMessaging

import io.realm.Realm

import kotlin.math.round
import kotlin.random.Random

import kotlinx.android.synthetic.main.fragment_detail_vod.*

import vn.belvelin.truyenhinh.foxy.R

class DetailVODFragment :
    BaseDetailFragment(),
    ChapterListExpandedView.OnChapterClick,
    CustomChapterPlayerView.ChapterPlayerInteractListener,
    CustomChapterDownloadView.InteractiveListener {
    /**
     * Adapter for the inline chapter row, rebuilt on every initViews run; the next-chapter and
     * incoming-info lookups search its listData by chapterID.
     */
    var adapterChapter: ChapterSingleViewAdapter? = null
    /**
     * Arguments that arrived through onNewArgs before initViews finished; initViews replays them
     * once through refreshDetail and then clears them.
     */
    var deepLinkBundle: Bundle? = null
    /**
     * Set at the end of initViews; until then onNewArgs parks incoming arguments in deepLinkBundle
     * instead of refreshing.
     */
    var isInitialized = false
    /**
     * Chapter id read from the CHAPTER_ID argument; empty when the argument is absent.
     */
    var overrideChapter = ""
    /**
     * When true, initViews enters fullscreen and plays after 500 ms, and onFullscreenExit removes
     * the fragment if fullscreen is left with isBackToDetail false. TOGGLE_FULL_SCREEN clears it,
     * so a later exit keeps the detail screen.
     */
    var startFullScreen = false
    /**
     * From the AUTO_PLAY argument; when it is set, onSourceLoaded calls play as soon as a source
     * has loaded.
     */
    private var isAutoPlayOnEnter = false
    /**
     * Whether the current chapter has passed the minimum watch time in onElapseTimeChanged.
     * initViews and clickItem reset it, so each chapter is judged on its own.
     */
    var alreadyWatched = false

    /**
     * False until the first seek after initViews, so onSeeked skips the bookmark for that first
     * seek and saves only on later ones.
     */
    var isSaveBookMarkOnNextSeek = false
    var isAllowD2G = false
    /**
     * Set by the CLOSE action; it makes backHandler exit at once and makes onFullscreenExit remove
     * the fragment.
     */
    var isCloseImmediately = false
    /**
     * True when the selected chapter is the last entry of dataChapterPlayer, as computed in
     * clickItem; it hides the next-chapter control and shapes the bookmark decisions.
     */
    var isFinalChapter = false
    /**
     * Set when the player reports SHOW_MEDIA_CONTENT; onSourceLoaded then seeks past the intro
     * credit of a chapter that has no bookmark.
     */
    private var isSkippedTOC = false
    var categoryOnly = ""
    /**
     * Cleared by fullscreen back, CLOSE and VIEW_SPORTRADAR. onFullscreenExit reads it to choose
     * between returning to the detail layout and removing the fragment, and otherwise sets it back
     * to true.
     */
    var isBackToDetail = true

    var posterUrl = ""
    /**
     * Profile id chosen in initDownloadChapter and stamped on the chapter in startDownloadChapter,
     * so initDownloadChapter must run first.
     */
    private var collectionProfileID = ""
    /**
     * Marks that the chapter was chosen from the on-player list, so that onFullscreenExit scrolls
     * the inline row and syncs the expanded list once.
     */
    private var isClickedChapterPlayerView = false

    /**
     * Position of the focused chapter, -1 when none; together with oldData it lets each selection
     * path unfocus the previous item before focusing the new one.
     */
    private var oldPosition = -1
    private var oldData = ChapterItem()
    lateinit var globalStageVM: GlobalStageViewModel

    var isFullChapter = false

    /**
     * Builds a new DetailLogHandler on each call and also keeps it in detailLogHandler, so detail
     * logging reaches the same instance the player uses.
     */
    override fun getPlayerLogHandler(): PlayerLogHandler {
            val handler = DetailLogHandler()
            detailLogHandler = handler
            return handler
        }

    /**
     * For menuID "4", rotation follows isLiveShow, which initViews resets to false; every other
     * menu allows rotation.
     */
    override fun isAutoRotationEnabled() = if (menuID == "4") isLiveShow else true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to the activity, so this model is shared with the hosting activity rather than
        // rebuilt for each fragment.
        globalStageVM = requireActivity().getViewModel(GlobalStageViewModel::class.java)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Undoes the onStart topic subscription for the item shown at destroy time; the stored
        // subscription status is deleted only once the unsubscribe succeeds.
        if (menuID == "4") {
            FirebaseMessaging.getInstance().unsubscribeFromTopic("event_$itemID")
                .addOnCompleteListener { task ->
                    if (task.isSuccessful) {
                        viewModel.deleteSubStatusFromFireBase()
                    }
                }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the overlay's countdown and event check task so that neither keeps running after
        // the view is gone.
        overlapPlayerView?.let {
            it.stopCountDown()
            it.stopEventCheckTask()
        }
        // Uses the same stored package id check as the registration in initViews, so the receiver
        // is unregistered only when it was registered.
        if (AppConfig.INSTANCE.sharedPreferences.getString("vn.belvelin.truyenhinh.foxy_PACKAGE_ID", "") == "157") {
            LocalBroadcastManager.getInstance(requireActivity()).unregisterReceiver(mStageDownloadReceiver)
        }
    }

    override fun onStart() {
        super.onStart()

        // Subscribes to a messaging topic named event_ plus itemID. Both outcomes send a log with
        // logId "24" that differs only in screen, and success also records the subscription
        // through the view model.
        if (menuID == "4") {
            FirebaseMessaging.getInstance().subscribeToTopic("event_$itemID")
                .addOnCompleteListener { task ->
                    if (!task.isSuccessful) {
                        val msgAnalytics = LogCenter.createLog()
                        msgAnalytics.appName = "LIVE"
                        msgAnalytics.appId = menuID
                        msgAnalytics.itemId = itemID
                        msgAnalytics.itemName = itemName
                        msgAnalytics.logId = "24"
                        msgAnalytics.screen = "SubscribedFail"
                        msgAnalytics.event = "SubscribeLiveshow"
                        msgAnalytics.sendLog()
                    } else {
                        viewModel.insertSubStatusToFireBase()
                        val msgAnalytics = LogCenter.createLog()
                        msgAnalytics.appName = "LIVE"
                        msgAnalytics.appId = menuID
                        msgAnalytics.itemId = itemID
                        msgAnalytics.itemName = itemName
                        msgAnalytics.logId = "24"
                        msgAnalytics.screen = "SubscribedSuccess"
                        msgAnalytics.event = "SubscribeLiveshow"
                        msgAnalytics.sendLog()
                    }
                }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Absent keys fall back to empty strings or false; with no arguments at all, the previous
        // values stay.
        arguments?.let {
            menuID = it.getString("MENU_ID", "")
            itemID = it.getString("DATA", "")
            overrideChapter = it.getString("CHAPTER_ID", "")
            previousScreen = it.getString("PREVIOUS_SCREEN", "")
            startFullScreen = it.getBoolean("FULL_SCREEN")
            isAutoPlayOnEnter = it.getBoolean("AUTO_PLAY")
        }

        // The view model type depends on menuID, so the arguments must be read first; see
        // getViewModelByType.
        viewModel = getViewModelByType(
            menuID,
            itemID
        )

        // Created in the activity's scope with the first menuID and itemID, so its back stack
        // outlives refreshDetail calls that replace the fragment's own view models.
        sharedViewModel = activity?.getViewModel<SharedDetailViewModel>({
            SharedDetailViewModel(
                menuID,
                itemID
            )
        })

        customSnackBar = CustomSnackbar.make(container!!, 0)
        // Resizes the window for the soft keyboard instead of panning it.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        return inflateView(R.layout.fragment_detail_vod, container)
    }

    /**
     * Runs on first display and again on each refreshDetail, so it resets every per-item flag and
     * the selection before showing the loading layout. The detail data arrives later through the
     * observers set in observeData.
     */
    override fun initViews() {
        super.initViews()
        // Opening the introduction hides the related section and the action row and keeps the
        // player overlay hidden while the panel is shown.
        btnIntroduce.setOnClickListener {
            lLayoutRelatedSection.gone()
            rlListAction.gone()
            player?.disableOverlay()
            layoutIntroductionDetail.visible()
            layoutIntroductionDetail.fadeIn()
        }
        // Closing the expanded chapter list restores the related section and the action row and
        // re-enables the player overlay with a duration of 10000.
        ivCancelChapter.setOnClickListener {
            lLayoutRelatedSection.visible()
            layoutChapterListExpanded.gone()
            layoutChapterListExpanded.fadeOut()
            rlListAction.visible()
            player?.disableOverlayWithDuration(true, 10000)
        }
        // The expanded list is filled from dataChapterPlayer and given the current selection, so
        // it opens with the same chapter focused as the inline row.
        rlLoadMoreChapter.setOnClickListener {
            val listChapterExpanded = layoutChapterListExpanded
            listChapterExpanded.setDataChapter(dataChapterPlayer)
            listChapterExpanded.onChapterClick = this
            listChapterExpanded.setSelectedChapter(oldPosition, oldData)
            layoutChapterListExpanded.visible()
            layoutChapterListExpanded.fadeIn()
            rlListAction.gone()
            player?.disableOverlay()
        }
        btnRetryDetail.setOnClickListener(DetailVodClickListener(3, this))
        category = ""
        alreadyWatched = false
        this.isAlreadyResetBookMark = false
        this.isAlreadySaveRecent = false
        this.isSaveBookMarkOnNextSeek = false
        this.isAllowD2G = false
        this.isLiveShow = false
        this.isUsePeer = false
        this.isAutoPlayAfterGetLink = false
        this.isCloseImmediately = false
        this.isBackToDetail = true
        this.isFinalChapter = false
        this.isSkippedTOC = false
        this.svDetail = svDetailVOD
        // Clearing the selection makes the next chapter choice always count as a change in the
        // selection handlers.
        oldPosition = -1
        oldData = ChapterItem()
        creditList = null
        player?.setSeriesMovie(false)
        // The content stays hidden and the loading animation runs until the observers deliver
        // detail data or an error.
        svDetailVOD.gone()

        layoutDetailError.visible()
        layoutErrorContent.gone()
        overlapPlayerView.gone()
        layoutLoading.visible()
        lottieLoadingDetail.playAnimation()
        rlListAction.visible()
        dividerBottomControl.visible()
        tvNoticeEvent.gone()
        ratingMovie.text = ""
        ratingMovie.visible()
        // Menus "2", "5" and "6" get a download button that starts disabled. Menu "4" shows a
        // follow button instead and hides the chapter and related-video sections. Other menu ids
        // change neither.
        when (menuID) {
            "2", "5", "6" -> {
                btnTopDetail.visibility =
                    if (isLoggedIn) View.GONE else View.VISIBLE
                tvDownload.text = getString(R.string.download)
                ivDownload.setImageResource(R.drawable.ic_download)
                ivDownload.visible()
                animDownloadingIcon.gone()
                // Anchors the label to the static icon, undoing any earlier switch to the
                // animation view made by updateDownloadButtonByStage.
                val params = tvDownload.layoutParams as RelativeLayout.LayoutParams
                params.addRule(RelativeLayout.END_OF, R.id.ivDownload)
                tvDownload.layoutParams = params

                btnDownload.disable()
                // After the permission check, a package check for the current chapter starts the
                // download flow. chapterItem must already be set by clickItem, because the
                // non-null assertion throws on null.
                btnDownload.setOnClickListener {
                    if (checkDownloadPermission()) {
                        val alog = createDetailLog()
                        alog.logId = "5"
                        alog.screen = "FunctionKey"
                        alog.event = "Download"
                        alog.sendLog()
                        viewModel.checkPackageDownload(chapterItem!!)
                    }
                }
                commentLiveBar?.gone()
            }

            "4" -> {
                btnTopDetail.text = resources.getString(R.string.detail_event_top_button_title)
                // For this menu, the top button only shows a not-supported dialog.
                btnTopDetail.setOnClickListener {
                    context?.showAlertDialog(
                        true,
                        message = R.string.dialog_not_support,
                        closeTitle = R.string.close_dialog,
                        closeAction = {}
                    )
                }
                btnLike.gone()
                btnDownload.gone()
                btnFollow.visible()
                (btnFollow.layoutParams as ConstraintLayout.LayoutParams).marginStart = 0
                layoutChapterListExpanded.gone()
                lLayoutRelatedVideoSection.gone()
                commentLiveBar?.gone()
            }
        }

        adapterChapter = ChapterSingleViewAdapter(
            R.layout.detail_chapter_vod_item_number,
            ChapterSimpleViewHolder::class,
            ChapterAdapterClickListener(this)
        )

        // Listens for download stage broadcasts only when the stored package id is "157";
        // onDestroyView checks the same value before unregistering.
        if (AppConfig.INSTANCE.sharedPreferences.getString("vn.belvelin.truyenhinh.foxy_PACKAGE_ID", "") == "157") {
            LocalBroadcastManager.getInstance(requireActivity())
                .registerReceiver(mStageDownloadReceiver, IntentFilter("ACTION_DOWNLOAD_D2G"))
        }

        overlapPlayerView?.let {
            it.stopCountDown()
            it.stopEventCheckTask()
        }

        // Fullscreen and playback start 500 ms later, after the rest of initViews has run.
        if (startFullScreen) {
            Handler().postDelayed({
                player?.enterFullscreen()
                play()
            }, 500)
        }
        // Pending deep-link arguments are replayed only after initialization, so refreshDetail
        // finds the views and listeners ready; the bundle is then cleared so it runs once.
        isInitialized = true
        deepLinkBundle?.let { refreshDetail(it) }
        deepLinkBundle = null
    }

    /**
     * Handles a selection from the inline chapter row; tapping the already focused position does
     * nothing. It unfocuses the old item, scrolls after 500 ms, syncs both chapter lists and plays
     * the new chapter. oldPosition is updated before clickItem because clickItem uses it to detect
     * the final chapter.
     */
    fun onChapterClick(pos: Int, data: ChapterItem?) {
        if (oldPosition != pos) {
            if (oldPosition != -1) {
                oldData.isFocused = false
                adapterChapter?.setDataPosition(oldPosition, oldData)
            }
            oldPosition = pos
            rvChapter.postDelayed(ChapterScrollRunnable(this, pos), 500)
            if (data != null) {
                oldData = data
                data.isFocused = true
                adapterChapter?.setDataPosition(pos, data)
                layoutChapterListExpanded?.setSelectedChapter(pos, data)
                layoutChapterListOnPlayer?.setSelectedChapter(pos, data)
                clickItem(data)
            }
        }
    }

    /**
     * Requests the playback link for a chapter and resets the per-chapter bookmark flags. Example:
     * with five chapters and oldPosition 4, isFinalChapter becomes true, the incoming next-chapter
     * info is cleared and the next button is hidden. lastChapter keeps the previous chapterID
     * before it is replaced, and STOP goes to the log handler after the link request is issued.
     */
    override fun clickItem(data: ChapterItem?) {
        if (player?.isPlaying() == true) {
            player?.pause(false)
        }
        if (data != null) {
            isFinalChapter = oldPosition == dataChapterPlayer.size - 1
            if (isFinalChapter) {
                player?.setIncomingInfo(null)
            }
            player?.showNextChapter(!isFinalChapter)
            setVideoTitle(data.name)
            lastChapter = chapterID
            chapterID = data.id
            chapterItem = data
            creditList = data.listCredit
            analyticsInfo = ItemAnalyticsInfo(
                data.id,
                titleMovie.text.toString(),
                menuID,
                itemID,
                "DETAIL_VIDEO"
            )
            chapterVtt = data.vtt
            player?.showLoading(true)
            viewModel.getLink(
                data.src,
                menuID,
                itemID,
                typeDetailVOD.toType(),
                data.id
            )
            player?.sendActionToLogHandler(PlayerEvent.STOP)
            isAlreadyResetBookMark = false
            isAlreadySaveRecent = false
            alreadyWatched = false
        }
    }

    /**
     * Attaches observers for whichever view model getViewModelByType built, then the error,
     * package check and download observers that both types share, and finally the base class's
     * observers. refreshDetail calls this again after replacing the view model, so each refresh
     * observes the new model's LiveData.
     */
    override fun observeData() {
        when (val viewModel = this.viewModel) {
            is DetailVodViewModel -> {
                with(viewModel) {
                    vodDetail.observe(viewLifecycleOwner, VodItemObserver<VODItem>(this, this@DetailVODFragment))
                    vodActor.observe(viewLifecycleOwner, Observer {
                        it?.let {
                            // Fills the description, director and actors; a value of "N/A" or an
                            // empty value hides both the label and its content.
                            tvDescription.setText(it.lead, true)
                            tvDirectorContent.text = it.director
                            var actorsTmp = ""
                            // Joins the actor names with ", " between them, e.g. A, B, C.
                            for (actor in it.actors) {
                                actorsTmp = if (actor == it.actors.last()) {
                                    "$actorsTmp${actor.name}"
                                } else {
                                    "$actorsTmp${actor.name}, "
                                }
                            }

                            tvActorContent.text = actorsTmp
                            if (tvDirectorContent.text != "N/A" && tvDirectorContent.text.isNotEmpty()) {
                                tvDirector.visible()
                                tvDirectorContent.visible()
                            } else {
                                tvDirector.gone()
                                tvDirectorContent.gone()
                            }
                            if (tvActorContent.text != "N/A" && tvActorContent.text.isNotEmpty()) {
                                tvActor.visible()
                                tvActorContent.visible()
                            } else {
                                tvActor.gone()
                                tvActorContent.gone()
                            }
                        }
                    })
                    // The collection and season sections report clicks back to this fragment
                    // through interactiveListener.
                    vodCollection.observe(viewLifecycleOwner, Observer {
                        lLayoutCollectionSection.interactiveListener = this@DetailVODFragment
                        lLayoutCollectionSection.setDataForSection(it, false)
                    })
                    vodSeason.observe(viewLifecycleOwner, Observer {
                        lLayoutSeasonSection.interactiveListener = this@DetailVODFragment
                        lLayoutSeasonSection.setDataForSection(it, false)
                    })
                }
            }
            is DetailEventViewModel -> {
                with(viewModel) {
                    eventDetail.observe(viewLifecycleOwner, DetailVODFragmentEventObserver(this, this@DetailVODFragment))
                    eventStartTime.observe(viewLifecycleOwner, DetailVODEventObserver<EventItem>(this, this@DetailVODFragment))
                }

            }
        }
        viewModel.detailError.observe(viewLifecycleOwner, DetailVODErrorObserver<Any>(this))
        // Null package results are ignored; the others go to the overlay.
        viewModel.detailCheckPackage.observe(viewLifecycleOwner, Observer {
            it ?: return@Observer

            overlapPlayerView?.setCheckPackageResult(it)
        })

        // Second step of the download flow. Response code "1" with a non-empty src continues: a
        // single movie (PHIM_LE) downloads at once, while other types pause playback and open the
        // chapter picker. An empty src or any other code shows a dialog.
        viewModel.detailCheckPackageDownload.observe(viewLifecycleOwner, Observer {
            it ?: return@Observer
            it.response?.apply {
                if (this.code == "1") {
                    it.data?.apply {
                        if (src.isNotEmpty()) {
                            if (typeDetailVOD == TypeDetailVOD.PHIM_LE) {
                                onClickDownloadChapter(this)
                            } else {
                                player?.pause(false)
                                layoutChapterDownload.fadeIn()
                            }
                        } else {
                            context?.showAlertDialog(
                                true,
                                message = R.string.download_error,
                                closeTitle = R.string.close_dialog,
                                closeAction = {}
                            )
                        }
                    }
                } else
                    context?.showAlertDialog(
                        true,
                        message = this.message,
                        closeTitle = R.string.close_dialog,
                        closeAction = {}
                    )
            }
        })
        // Last step of the download flow, taken only by chapters that have a link src and isD2G
        // set. It picks a profile, chooses the storage, checks free space and hands the chapter to
        // startDownloadChapter.
        viewModel.downloadLink.observe(viewLifecycleOwner, Observer {
            it ?: return@Observer
            if (it.linkItem != null && it.chapterItem != null) {
                if (it.linkItem.src != "" && it.chapterItem.isD2G) {
                    context?.let { context ->
                        if (it.chapterItem.profiles.isNotEmpty()) {
                            // The HD setting prefers "720p" and otherwise "480p". Without an exact
                            // match, the max or min by resolution string is taken, and profiles[0]
                            // is the final fallback.
                            val profile: ChapterProfile = if (AppConfig.INSTANCE.isDownloadHD()) {
                                it.chapterItem.profiles.find { p -> p.resolution == "720p" }
                                    ?: it.chapterItem.profiles.maxBy { p -> p.resolution }
                                    ?: it.chapterItem.profiles[0]
                            } else {
                                it.chapterItem.profiles.find { p -> p.resolution == "480p" }
                                    ?: it.chapterItem.profiles.minBy { p -> p.resolution }
                                    ?: it.chapterItem.profiles[0]
                            }
                            // An unparseable size counts as 0, so the free-space checks pass
                            // whenever any space is free.
                            val profileSize = profile.size.toLongOrNull() ?: 0L
                            // Without the device storage setting, a secondary external directory
                            // is needed. getExternalFilesDirs lists primary storage first, so
                            // fewer than two entries means there is no secondary volume.
                            if (!AppConfig.INSTANCE.isStorageDevice()) {
                                val externalDirs = context.getExternalFilesDirs(null)
                                if (externalDirs == null || externalDirs.size < 2) {
                                    // no SD card: offer the device storage when it has room
                                    if (context.filesDir.freeSpace > profileSize) {
                                        context.showAlertDialog(
                                            true,
                                            R.string.dialog_cannot_access_sdcard_change_to_device,
                                            R.string.dialog_agree,
                                            R.string.dialog_cancel,
                                            DownloadChapterAction(profile, it, this@DetailVODFragment)
                                        )
                                        return@Observer
                                    }
                                    context.showAlertDialog(
                                        true,
                                        message = R.string.dialog_cannot_access_sdcard,
                                        closeTitle = R.string.close_dialog,
                                        closeAction = {}
                                    )
                                    return@Observer
                                }
                            }
                            // With the device storage setting, filesDir is used. Otherwise the
                            // second external directory is used, falling back to filesDir and
                            // switching the stored setting to device storage when that entry is
                            // null.
                            val storage =
                                if (AppConfig.INSTANCE.isStorageDevice()) {
                                    context.filesDir
                                } else {
                                    val externalDirs = context.getExternalFilesDirs(null)
                                    if (externalDirs != null && externalDirs.size >= 2 && externalDirs[1] != null) {
                                        externalDirs[1]
                                    } else {
                                        context.filesDir.apply {
                                            AppConfig.INSTANCE.setStorageDevice(true)
                                        }
                                    }
                                }
                            // Example: a size of "300000000" needs free space above 300000000 in
                            // the chosen directory; otherwise the not-enough-space dialog is
                            // shown.
                            if (storage.freeSpace > profileSize) {
                                val chapter =
                                    initDownloadChapter(
                                        it.linkItem.src,
                                        it.chapterItem,
                                        profile
                                    )
                                startDownloadChapter(chapter, it.chapterItem.name)
                            } else
                                context.showAlertDialog(
                                    true,
                                    message = R.string.dialog_not_enough_space,
                                    closeTitle = R.string.close_dialog,
                                    closeAction = {}
                                )
                        } else {
                            // Reached when the chapter has no download profiles.
                            context.showAlertDialog(
                                true,
                                message = "Có lỗi xảy ra.\n" +
                                        "Profile download not exists",
                                closeTitle = R.string.close_dialog,
                                closeAction = {}
                            )
                        }

                    }
                }
            }
        })
        // The base observers are attached after this class's own.
        super.observeData()
    }

    /**
     * Returns the index of the first chapter with a matching id, or 0 when none matches, so an
     * unknown id falls back to the first chapter.
     */
    fun getIdxByLastChapter(list: List<ChapterItem>, chapterId: String): Int {
        return list.find { it.id == chapterId }?.let { list.indexOf(it) } ?: 0
    }

    /**
     * When the stored collection for this user already holds the chapter, returns that chapter
     * with its saved download state; for non-PHIM_LE types the match also needs the current
     * profile. Otherwise it builds a new LocalChapter. It also sets collectionProfileID, which
     * startDownloadChapter relies on.
     */
    fun initDownloadChapter(url: String, chapterItem: ChapterItem, profile: ChapterProfile): LocalChapter {
        val collection: LocalCollection? = if (typeDetailVOD == TypeDetailVOD.PHIM_LE) {
            // copyFromRealm detaches the result, so it stays usable after the realm is closed in
            // also.
            val realm = Realm.getDefaultInstance()
            realm.where(LocalCollection::class.java)
                .equalTo("userID", AppConfig.INSTANCE.accountId)
                .equalTo("id", itemID)
                .findFirst()
                ?.let { found -> realm.copyFromRealm(found) }
                .also { realm.close() }
        } else {
            val profileId = AppConfig.INSTANCE.profileId
            val realm = Realm.getDefaultInstance()
            realm.where(LocalCollection::class.java)
                .equalTo("userID", AppConfig.INSTANCE.accountId)
                .equalTo("id", itemID)
                .equalTo("profileId", profileId)
                .findFirst()
                ?.let { found -> realm.copyFromRealm(found) }
                .also { realm.close() }
        }
        // With no stored collection, the new download uses the current profile id.
        val existingChapter = if (collection != null) {
            collectionProfileID = collection.profileId
            collection.listChapter.find { it.id == chapterItem.id }
        } else {
            collectionProfileID = AppConfig.INSTANCE.profileId
            null
        }
        if (collection != null && existingChapter != null) {
            return existingChapter
        }
        val chapter = LocalChapter()
        chapter.id = chapterItem.id
        chapter.detailMenuID = menuID
        chapter.collectionID = itemID
        chapter.url = url
        chapter.name = chapterItem.name
        chapter.number = chapterItem.num
        chapter.imgURL = posterUrl
        if (collection != null) {
            chapter.profileId = collection.profileId
        }
        chapter.category = categoryOnly
        // The size is divided by one million: "250000000" gives 250.0, and an unparseable size
        // gives 0.
        chapter.totalSize = (profile.size.toFloatOrNull() ?: 0f) / 1E06f
        return chapter
    }

    /**
     * Menus "2", "5", "6" and unknown ids get a DetailVodViewModel, and "4" gets a
     * DetailEventViewModel, each built through a provider holding menuId and itemId. refreshDetail
     * clears viewModelStore before calling this.
     */
    fun getViewModelByType(menuId: String, itemId: String): BaseDetailViewModel {
        return when (menuId) {
            "2", "5", "6" -> {
                getViewModel<DetailVodViewModel>(DetailVodViewModelProvider(menuId, itemId))
            }
            "4" -> {
                getViewModel<DetailEventViewModel>(DetailEventViewModelProvider(menuId, itemId))
            }
            else -> getViewModel<DetailVodViewModel>(DetailVodViewModelProvider(menuId, itemId))
        }
    }

    /**
     * Queues only chapters whose downloadState is -1 or 4 and silently ignores the rest; 4 is also
     * the stage that updateDownloadButtonByStage shows as an error. For non-PHIM_LE types, the
     * picker row is marked as stage 1 at once, before any broadcast arrives.
     */
    fun startDownloadChapter(chapter: LocalChapter, chapterItemName: String?) {
        if (checkDownloadPermission())
            if (chapter.downloadState == -1 || chapter.downloadState == 4) {
                if (typeDetailVOD != TypeDetailVOD.PHIM_LE) {
                    layoutChapterDownload.updateStageForChapter(
                        chapter.id, 1
                    )
                }
                // Applies the profile id picked by the latest initDownloadChapter call.
                chapter.profileId = collectionProfileID
                AppApplication.INSTANCE.downloadManager.download(
                    chapter = chapter,
                    collectionType = typeDetailVOD.toType(),
                    collectionID = itemID,
                    collectionName = itemName,
                    collectionTotalChapter = itemTotalChapter,
                    mpa = mpa
                )
                // The toast inserts the download label into the added-to-list message.
                context?.run {
                    val message = getString(R.string.toast_added_to_list)
                    CustomToast.makeText(
                        this,
                        String.format(message, getString(R.string.download)), 0
                    ).show()
                }
            }
    }

    /**
     * Maps player UI events to logs, navigation and playback actions; events not listed here are
     * ignored.
     */
    override fun onActionReceived(event: PlayerUIEvent) {
        when (event) {
            PlayerUIEvent.VIEW_SPORTRADAR -> {
                // Leaves through onBackPressed with isBackToDetail cleared, so an open fullscreen
                // session does not return to the detail layout.
                isBackToDetail = false
                onBackPressed()
            }
            PlayerUIEvent.TOGGLE_FULL_SCREEN -> {
                val alog = createDetailLog()
                alog.logId = "5"
                alog.screen = "FunctionKey"
                alog.event = "Zoom Out"
                alog.sendLog()
                // After the user toggles fullscreen, a later fullscreen exit keeps the detail
                // screen even when the screen was opened in fullscreen.
                startFullScreen = false
            }
            PlayerUIEvent.ENTER_FULL_SCREEN -> {
                val alog = createDetailLog()
                alog.logId = "5"
                alog.screen = "FunctionKey"
                alog.event = "Zoom In"
                alog.sendLog()
            }
            PlayerUIEvent.SHOW_MEDIA_CONTENT -> {
                isSkippedTOC = true
            }

            PlayerUIEvent.CHANGE_SPORT_SRC -> {
                // Requests the current chapter's link again, starting at the player's current
                // time, and plays once it arrives. Nothing happens when chapterID is not in
                // dataChapterPlayer.
                val currentChapter =
                    dataChapterPlayer.find { it.id == chapterID } ?: return
                isAutoPlayAfterGetLink = true
                player?.showLoading(true)
                viewModel.getLink(
                    currentChapter.src, menuID, itemID,
                    typeDetailVOD.toType(), chapterID, event.currentTime.toInt()
                )
            }
            PlayerUIEvent.PLAYER_LIST_BOX -> {
                val alog = createDetailLog()
                alog.logId = "5"
                alog.screen = "FunctionKey"
                alog.event = "Screencast"
                alog.sendLog()
                viewModel.getListBox()
            }

            PlayerUIEvent.PLAYER_SCENE -> {
                player?.pause(false)
            }

            PlayerUIEvent.PLAYER_LIST_CHAPTER -> {
                layoutChapterListOnPlayer?.visible()
                player?.pause(false)
            }

            PlayerUIEvent.PLAYER_NEXT_CHAPTER -> {
                // Advances from oldPosition rather than from the found index, and only when the
                // current chapter is in the adapter list and is not its last entry. Example: at
                // index 2 of 5 with oldPosition 2, position 3 is selected through onClickChapter.
                if (typeDetailVOD != TypeDetailVOD.PHIM_LE) {
                    val listData = adapterChapter?.listData ?: return
                    val currentChapter = listData.find { it.id == chapterID } ?: return
                    val index = listData.indexOf(currentChapter)

                    layoutChapterListOnPlayer?.let { chapterPlayerView ->
                        if (index != -1 && index < listData.size - 1) {
                            val newPos = oldPosition + 1
                            chapterPlayerView.setSelectedChapter(newPos, dataChapterPlayer[newPos])
                            onClickChapter(newPos, dataChapterPlayer[newPos])
                        }
                    }
                }
            }
            PlayerUIEvent.BTN_SETTING -> {
                // Toggles the portrait settings panel and fades out the chapter list or
                // introduction panels that could overlap it.
                val viewSetting = playerUISettingPortrait
                when {
                    viewSetting.isShowing() -> viewSetting.hide()
                    else -> {
                        viewSetting.fadeIn()
                        if (layoutChapterListExpanded.visibility == View.VISIBLE)
                            layoutChapterListExpanded.fadeOut(1000)
                        if (layoutIntroductionDetail.visibility == View.VISIBLE)
                            layoutIntroductionDetail.fadeOut(1000)
                    }
                }
            }
            PlayerUIEvent.SWITCH_MUTE_ON -> {
                val alog = createDetailLog()
                alog.logId = "5"
                alog.screen = "FunctionKey"
                alog.event = "Mute"
                alog.sendLog()
            }
            PlayerUIEvent.SWITCH_MUTE_OFF -> {
                val alog = createDetailLog()
                alog.logId = "5"
                alog.screen = "FunctionKey"
                alog.event = "Unmute"
                alog.sendLog()
            }
            PlayerUIEvent.CLOSE -> {
                // Clearing the back stack makes onExitDetail return true instead of reopening a
                // previous item.
                sharedViewModel?.backStack?.clear()
                isBackToDetail = false
                isCloseImmediately = true
                onBackPressed()
            }
            else -> {
            }
        }
    }

    /**
     * Following is added only for PHIM_BO while isFullChapter is false, before the base class
     * handles the favourite.
     */
    override fun onClickFavoriteButton(isEnabled: Boolean) {
        //seriesMovie contains full chapter
        if (typeDetailVOD == TypeDetailVOD.PHIM_BO && !isFullChapter) {
            onClickFollowButton(isEnabled)
        }
        super.onClickFavoriteButton(isEnabled)
    }

    /**
     * Chapters without isD2G are ignored; for the others, the link request leads to the
     * downloadLink observer.
     */
    override fun onClickDownloadChapter(data: ChapterItem) {
        if (data.isD2G) {
            viewModel.getLinkDownload(
                data, menuID, itemID, typeDetailVOD.toType()
            )
        }
    }

    /**
     * Moves focus to pos without starting playback: it unfocuses the previous item, scrolls the
     * inline row and syncs the on-player list. Unlike the click handlers, it also runs when pos
     * already equals oldPosition.
     */
    override fun changeLayout(pos: Int, data: ChapterItem?) {
        if (oldPosition != -1 && oldPosition != pos) {
            oldData.isFocused = false
            adapterChapter?.setDataPosition(oldPosition, oldData)
        }
        rvChapter.smoothScrollToPosition(pos)
        oldPosition = pos

        if (data != null) {
            oldData = data
            data.isFocused = true
            adapterChapter?.setDataPosition(pos, data)
            layoutChapterListOnPlayer?.setSelectedChapter(pos, data)
        }
    }

    /**
     * Handles a selection from the on-player chapter list; the same position returns early. It
     * sets isClickedChapterPlayerView so onFullscreenExit later scrolls the inline row, and it
     * updates oldPosition before clickItem.
     */
    override fun onClickChapter(pos: Int, data: ChapterItem) {
        if (oldPosition == pos) {
            return
        }
        if (oldPosition != -1) {
            oldData.isFocused = false
            adapterChapter?.setDataPosition(oldPosition, oldData)
        }
        oldPosition = pos
        isClickedChapterPlayerView = true
        oldData = data
        data.isFocused = true
        adapterChapter?.setDataPosition(pos, data)
        layoutChapterListExpanded.setSelectedChapter(pos, data)
        clickItem(data)
    }

    /**
     * Closes the topmost visible panel and returns false; closing the download picker also resumes
     * playback. With no panel open, or after CLOSE, the result comes from onExitDetail.
     */
    override fun backHandler(): Boolean {
        return when {
            isCloseImmediately -> onExitDetail()
            layoutChapterListExpanded?.visibility == View.VISIBLE -> {
                layoutChapterListExpanded?.fadeOut()
                false

            }
            layoutIntroductionDetail?.visibility == View.VISIBLE -> {
                layoutIntroductionDetail?.fadeOut()
                false
            }
            layoutChapterDownload?.visibility == View.VISIBLE -> {
                play()
                layoutChapterDownload?.fadeOut()
                false
            }
            playerUISettingPortrait?.isShowing() == true -> {
                playerUISettingPortrait?.hide()
                false
            }
            else -> onExitDetail()
        }
    }

    /**
     * In fullscreen, an open on-player chapter list is closed and playback resumes. Otherwise
     * isBackToDetail is cleared for onFullscreenExit and true is returned.
     */
    override fun fullscreenBackHandler(): Boolean {
        return when {
            layoutChapterListOnPlayer != null && layoutChapterListOnPlayer.visibility == View.VISIBLE -> {
                layoutChapterListOnPlayer.gone()
                play()
                false
            }
            else -> {
                isBackToDetail = false
                true
            }
        }
    }

    /**
     * Repeats the download click now that permission has been granted.
     */
    override fun onDownloadPermissionGranted() {
        btnDownload.callOnClick()
    }

    override fun onClosePopupDownloadChapter() {
        play()
    }

    override fun onAllChapterDownloaded() {
        tvDownload.text = getString(R.string.download_success)
        ivDownload.setImageResource(R.drawable.ic_done)
    }

    override fun onClickClose() {
        play()
    }


    /**
     * Handles download stage broadcasts only for chapters of the current item; a missing chapter
     * id or a stage of -1 is ignored. Single movies update the download button, while other types
     * reset the button and update that chapter's row in the picker.
     */
    private val mStageDownloadReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                "ACTION_DOWNLOAD_D2G" -> {
                    intent?.extras?.also {
                        val chapterId = it.getString("KEY_DOWNLOAD_CHAPTER_ID") ?: return
                        val cId = it.getString("KEY_DOWNLOAD_COLLECTION_ID")
                        if (cId == itemID) {
                            val stage = it.getInt("KEY_DOWNLOAD_CHAPTER_STAGE", -1)
                            if (stage != -1) {
                                if (typeDetailVOD == TypeDetailVOD.PHIM_LE) {
                                    updateDownloadButtonByStage(stage)
                                } else {
                                    tvDownload?.text =
                                        getString(R.string.download)
                                    ivDownload?.setImageResource(R.drawable.ic_download)
                                    layoutChapterDownload?.updateStageForChapter(
                                        chapterId, stage
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Last animation resource started, kept so that an animation already playing is not restarted.
     */
    private var oldAnimation: Int = -1
    /**
     * Stages 1 and 5 show looping animations, and 0, 2, 3, 4 and 6 show a static icon with text.
     * Any other value keeps the text and only restores the static icon layout. The label's END_OF
     * rule follows whichever icon is visible.
     */
    fun updateDownloadButtonByStage(stage: Int) {
        var animation = -1
        when (stage) {
            4 -> {
                tvDownload?.text = getString(R.string.download_error)
                ivDownload?.setImageResource(R.drawable.ic_error_download)
            }
            3 -> {
                tvDownload?.text = getString(R.string.download_success)
                ivDownload?.setImageResource(R.drawable.ic_done)
            }
            2 -> {
                tvDownload?.text = getString(R.string.download_center_watting)
                ivDownload?.setImageResource(R.drawable.ic_wait_download_20)
            }
            6 -> {
                tvDownload?.text = getString(R.string.download_expired)
                ivDownload?.setImageResource(R.drawable.ic_error_download)

            }
            5 -> {
                tvDownload?.text = getString(R.string.download_in_progress)
                animation = R.raw.player_loading
            }
            1 -> {
                tvDownload?.text = getString(R.string.download_in_progress)
                animation = R.raw.download_icon
            }
            0 -> {
                tvDownload?.text = getString(R.string.download_paused)
                ivDownload?.setImageResource(R.drawable.ic_download)
            }
        }
        if (animation != -1) {
            // When the same animation is already visible, it keeps running instead of restarting.
            if (animDownloadingIcon.visibility == View.VISIBLE && oldAnimation == animation) return
            oldAnimation = animation
            ivDownload?.gone()
            animDownloadingIcon?.visible()
            animDownloadingIcon?.setAnimation(animation)
            animDownloadingIcon?.repeatMode = LottieDrawable.RESTART
            animDownloadingIcon?.repeatCount = LottieDrawable.INFINITE
            animDownloadingIcon?.playAnimation()
            val params = tvDownload?.layoutParams as RelativeLayout.LayoutParams
            params.addRule(RelativeLayout.END_OF, R.id.animDownloadingIcon)
            tvDownload?.layoutParams = params
        } else {
            ivDownload?.visible()
            animDownloadingIcon?.cancelAnimation()
            animDownloadingIcon?.gone()
            val params = tvDownload?.layoutParams as RelativeLayout.LayoutParams
            params.addRule(RelativeLayout.END_OF, R.id.ivDownload)
            tvDownload?.layoutParams = params
        }
    }

    /**
     * Shows another item in this same fragment. It saves the bookmark and unloads the player for
     * the old item, and pushes the old pair onto the shared back stack when ADD_BACKSTACK is set.
     * It then clears the view models, reads the new arguments, builds a new view model and reruns
     * initViews and observeData. The push must come before menuID and itemID are reassigned; a
     * null bundle only reaches the base.
     */
    override fun refreshDetail(bundle: Bundle?) {
        relatedItemID = itemID
        bundle?.let {
            // An empty MENU_ID keeps the current menu; a missing key returns null and is left as
            // it is.
            if (it.getString("MENU_ID") == "") {
                it.putString("MENU_ID", menuID)
            }
            saveBookMarkForPlayingVideo(isAlreadyInRecentWatch)
            player?.apply {
                sendActionToLogHandler(PlayerEvent.STOP)
                unload()
                savedAudioId = 9
                savedSubtitleId = 9
                setIncomingInfo(null)
                showLoading(true)
            }

            if (it.getBoolean("ADD_BACKSTACK")) {
                sharedViewModel?.backStack?.push(Pair(menuID, itemID))
            }

            // Clearing the store makes the following view model lookup build a new instance for
            // the new item, while the activity-scoped shared model is kept.
            viewModelStore.clear()
            menuID = it.getString("MENU_ID", "")
            itemID = it.getString("DATA", "")
            chapterID = "0"
            if (relatedItemID.isNotEmpty() && relatedItemID != menuID) {
                LogCenter.createPlayingSession()
            }
            previousScreen = it.getString("PREVIOUS_SCREEN", "")
            overrideChapter = it.getString("CHAPTER_ID", "")
            startFullScreen = it.getBoolean("FULL_SCREEN")
            isAutoPlayOnEnter = it.getBoolean("AUTO_PLAY")

            viewModel = getViewModelByType(menuID, itemID)

            layoutChapterListExpanded?.reInitView()
            initViews()
            observeData()
        }
        super.refreshDetail(bundle)
    }

    /**
     * For multi-chapter types, it seeks past the intro credit when skipping was requested and no
     * bookmark is set, and it announces the next chapter's name when one follows. Example: at
     * index 3 of 4 chapters, no incoming info is set.
     */
    override fun onSourceLoaded(event: SourceLoadedEvent) {
        if (typeDetailVOD != TypeDetailVOD.PHIM_LE) {
            creditList?.let {
                val introCredit = it.find { credit -> credit.creditType == CreditType.INTRO }
                if (introCredit != null && isSkippedTOC && timeBookMark <= 0) {
                    player?.setQueueSeek(introCredit.endTime.toDouble())
                }
            }

            adapterChapter?.listData?.let { listData ->
                val currentChapter = listData.find { it.id == chapterID }
                if (currentChapter != null) {
                    val index = listData.indexOf(currentChapter)
                    if (index != -1 && index < listData.size - 1) {
                        val nextChapter: ChapterItem = listData[index + 1]
                        player?.setIncomingInfo(
                            IncomingInfo(
                                placeHoldUrl,
                                itemName,
                                nextChapter.name
                            )
                        )
                    }
                }
            }
        }
        if (isAutoPlayOnEnter) {
            play()
        }
    }

    /**
     * Clears the bookmark and saves it. For menu "5", a single movie or the final chapter of a
     * PHIM_BO series opens a random related item; because && binds before ||, the final-chapter
     * test applies to PHIM_BO only.
     */
    override fun onPlaybackFinished(event: PlaybackFinishedEvent) {
        timeBookMark = 0
        saveBookMarkForPlayingVideo(false, true)
        if (menuID == "5" && (typeDetailVOD == TypeDetailVOD.PHIM_LE || typeDetailVOD == TypeDetailVOD.PHIM_BO && isFinalChapter)) {
            val section = lLayoutRelatedLikeSection
            section.adapterRV?.listData?.let { listData ->
                if (listData.isNotEmpty()) {
                    val pos = Random.nextInt(listData.size)
                    section.interactiveListener.onClickSectionItem(
                        pos, listData[pos], isRelated = true, fromHeader = false
                    )
                }
            }
        }
    }

    /**
     * Decides whether the position after a seek still counts as unwatched: past the threshold
     * stored as _TIME_SAVE_BOOKMARK (default 0) and not within the last endTimeMovie seconds. An
     * unwatched position re-arms the reset flag, and !isUnwatched goes as the second argument of
     * the save.
     */
    override fun onSeeked(event: SeekedEvent) {
        if (isSaveBookMarkOnNextSeek) {
            val currentPlayer = this.player
            if (currentPlayer == null || !currentPlayer.isCreditToEnd) {
                isAlreadyInRecentWatch = if (alreadyWatched) true else isAlreadyInRecentWatch
            }
            val isLastTime = currentPlayer != null &&
                    currentPlayer.currentTime > AppConfig.INSTANCE.sharedPreferences.getInt("_TIME_SAVE_BOOKMARK", 0)
            val isUnwatched = (isLastTime && !is60Last())
            if (isUnwatched) {
                isAlreadyInRecentWatch = if (alreadyWatched) true else isAlreadyInRecentWatch
                isAlreadyResetBookMark = false
            }
            saveBookMarkForPlayingVideo(isAlreadyInRecentWatch, !isUnwatched)
        }
        isSaveBookMarkOnNextSeek = true
    }

    /**
     * Runs three one-shot checks on the elapsed play time. It adds the chapter to recent watch
     * once the time reaches _REALTIME_PLAY (default 30), saves once the credits to the end are
     * reached, and saves with the second flag set once the last stretch is reached. Example: with
     * the default of 30, a time of 30 triggers the first save and 29 does not.
     */
    override fun onElapseTimeChanged(time: Int) {
        if (time == 0) return

        //save recent first case
        val minTime = AppConfig.INSTANCE.sharedPreferences.getInt("_REALTIME_PLAY", 30)
        val isReachMinimumTimeSaveRecent = time >= minTime

        if (!alreadyWatched && isReachMinimumTimeSaveRecent) {
            saveBookMarkForPlayingVideo(true)
            isAlreadyInRecentWatch = true
            alreadyWatched = true
        }

        //save recent last case
        if (!isAlreadySaveRecent && player?.isCreditToEnd == true) {
            isAlreadySaveRecent = true
            val isRecentSave =
                if (isReachMinimumTimeSaveRecent) {
                    // True only for non-PHIM_LE types that are not both the final chapter and
                    // full; single movies get false.
                    if (typeDetailVOD != TypeDetailVOD.PHIM_LE && (typeDetailVOD == TypeDetailVOD.PHIM_LE || !isFinalChapter || !isFullChapter))
                        true
                    else
                        false
                } else {
                    // Below the minimum time, the final chapter of a full series is dropped from
                    // recent watch; in any other case the current recent-watch state is kept.
                    if (typeDetailVOD != TypeDetailVOD.PHIM_LE && (isFinalChapter && isFullChapter)) {
                        isAlreadyInRecentWatch = false
                        false
                    } else
                        isAlreadyInRecentWatch
                }
            saveBookMarkForPlayingVideo(isRecentSave)
        }

        //reset progress last case
        if (!isAlreadyResetBookMark && is60Last()) {
            isAlreadyResetBookMark = true

            // Same decision as the credits case, but the save passes true as its second argument.
            val isUpdateProgress =
                if (isReachMinimumTimeSaveRecent) {
                    if (typeDetailVOD != TypeDetailVOD.PHIM_LE && (typeDetailVOD == TypeDetailVOD.PHIM_LE || !isFinalChapter || !isFullChapter))
                        true
                    else
                        false
                } else {
                    if (typeDetailVOD != TypeDetailVOD.PHIM_LE && (isFinalChapter && isFullChapter)) {
                        isAlreadyInRecentWatch = false
                        false
                    } else
                        isAlreadyInRecentWatch
                }
            saveBookMarkForPlayingVideo(isUpdateProgress, true)
        }
    }

    /**
     * Example: a maxDuration of 3600 and a currentTime of 3550.4 give round(49.6) = 50, which is
     * true when endTimeMovie is at least 50. Returns false without a player or with a non-positive
     * duration.
     */
    fun is60Last(): Boolean {
        player?.let {
            val curTime = it.currentTime
            val endTime = round(it.maxDuration - curTime)
            if (it.maxDuration > 0) return (endTime <= AppConfig.INSTANCE.endTimeMovie)
        }

        return false
    }

    /**
     * Sends STOP and ends the playing session. It then pops the previous item from the shared back
     * stack, refreshes to it and returns false; it returns true when the stack is empty or there
     * is no shared model.
     */
    fun onExitDetail(): Boolean {
        player?.sendActionToLogHandler(PlayerEvent.STOP)
        LogCenter.destroyPlayingSession()
        sharedViewModel?.let {
            return if (!it.backStack.empty()) {
                val pop = it.backStack.pop()
                val data = Bundle()
                data.putString("DATA", pop.second)
                data.putString("MENU_ID", pop.first)
                refreshDetail(data)
                false
            } else
                true
        }

        return true
    }

    /**
     * Removes the fragment after fullscreen when the screen was opened in fullscreen and back was
     * pressed there, or after CLOSE. Otherwise it restores isBackToDetail, syncs the inline and
     * expanded lists with a selection made on the player, and hides the on-player list.
     */
    override fun onFullscreenExit(event: FullscreenExitEvent) {
        super.onFullscreenExit(event)
        if ((startFullScreen && !isBackToDetail) || isCloseImmediately) {
            player?.sendActionToLogHandler(PlayerEvent.STOP)
            LogCenter.destroyPlayingSession()
            remove(this)
            return
        }
        isBackToDetail = true
        if (isClickedChapterPlayerView && oldPosition != -1) {
            rvChapter.postDelayed({
                rvChapter?.smoothScrollToPosition(oldPosition)
            }, 500)
            layoutChapterListExpanded.setSelectedChapter(oldPosition, oldData)

            isClickedChapterPlayerView = false
        }
        if (layoutChapterListOnPlayer != null) {
            if (layoutChapterListOnPlayer.visibility == View.VISIBLE) {
                layoutChapterListOnPlayer.gone()
            }
        }
    }

    /**
     * Arguments from a new navigation are always added to the back stack; before initViews has
     * run, they wait in deepLinkBundle.
     */
    override fun onNewArgs(args: Bundle) {
        args?.putBoolean("ADD_BACKSTACK", true)
        if (isInitialized) {
            deepLinkBundle = null
            refreshDetail(args)
        } else {
            deepLinkBundle = args
        }
    }
}
