/*
 * Drives the detail screen for a video or live item: it wires the follow, like, share and cast
 * buttons, watches view-model data and starts playback once a stream link arrives. Taps on buttons
 * send a log entry and a request to BaseDetailViewModel; the result comes back through a LiveData
 * observer, which flips the local flags and the icons. When a link arrives, the observer stores
 * the last-watched chapter, picks auto-play and the seek position, and calls playVideo. Pause and
 * resume keep the bookmark and a timestamp. If more than nine minutes have passed since that
 * timestamp, resume fetches a fresh link for the current chapter. observeData relies on viewModel,
 * sharedViewModel and the ids (menuID, itemID, chapterID) being set first.
 */
package com.fpt.fpttv.classes.base

import android.os.Bundle
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer

import com.bitmovin.player.api.event.data.ErrorEvent
import com.bitmovin.player.api.event.data.PausedEvent
import com.fpt.fpttv.classes.application.AppApplication
import com.fpt.fpttv.classes.log.LogCenter
import com.fpt.fpttv.classes.log.playerloghandler.DetailLogHandler
import com.fpt.fpttv.classes.util.AppConfig
import com.fpt.fpttv.classes.util.extension.navigateToWithoutReplace
import com.fpt.fpttv.classes.util.extension.visible
import com.fpt.fpttv.classes.util.extension.addCustomTab
import com.fpt.fpttv.classes.util.extension.gone
import com.fpt.fpttv.classes.util.extension.disable
import com.fpt.fpttv.classes.util.extension.enable
import com.fpt.fpttv.classes.view.BoxSelectDialog
import com.fpt.fpttv.classes.view.CustomOtherVideoSection
import com.fpt.fpttv.classes.view.CustomSnackbar
import com.fpt.fpttv.classes.view.OnSelectBoxListener
import com.fpt.fpttv.data.model.entity.ChapterItem
import com.fpt.fpttv.data.model.entity.CreditItem
import com.fpt.fpttv.data.model.entity.HomeItem
import com.fpt.fpttv.data.model.entity.ItemAnalyticsInfo
import com.fpt.fpttv.data.model.entity.LogData
import com.fpt.fpttv.data.model.entity.LogDataInfo
import com.fpt.fpttv.data.model.entity.TrailerItem
import com.fpt.fpttv.data.model.entity.TypeDetailVOD
import com.fpt.fpttv.data.model.other.BoxInfo
import com.fpt.fpttv.data.model.other.toType
import com.fpt.fpttv.player.PlayerNetworkEvent
import com.fpt.fpttv.ui.detail.SharedDetailViewModel
import com.fpt.fpttv.ui.testpip.DetailLogDebugFragment
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout

import fpt.truyenhinh.customview.borderedtextview.BorderedTextView

import java.util.Date

import vn.belvelin.truyenhinh.foxy.R
import com.fpt.fpttv.classes.util.extension.showAlertDialog

/**
 * Base for detail screens; subclasses supply viewModel, sharedViewModel, the ids and the chapter
 * list, and may override refreshDetail and onClickFavoriteButton.
 */
open class BaseDetailFragment : BasePlayerFragment(), CustomOtherVideoSection.InteractiveListener {

    /**
     * Resolved in initViews; used to tint the follow and like labels, yellow when active and white
     * when not.
     */
    private var whiteColor: Int = 0
    private var yellowColor: Int = 0
    var analyticsInfo: ItemAnalyticsInfo? = null
    var isUsePeer: Boolean = false
    var creditList: List<CreditItem>? = null
    /**
     * Set once a link arrives; saveBookMarkForPlayingVideo writes nothing until this is true,
     * unless a reset is forced.
     */
    var isGetLinkSuccess: Boolean = false
    var isAlreadyInRecentWatch: Boolean = false
    var isAlreadySaveRecent: Boolean = false
    /**
     * Filled from the link response; it is stored as the last-chapter position and queued as the
     * player's seek target.
     */
    var timeBookMark: Int = 0
    /**
     * While true, only a forced reset lets saveBookMarkForPlayingVideo write a bookmark.
     */
    var isAlreadyResetBookMark: Boolean = false
    var typeDetailVOD: TypeDetailVOD? = null
    /**
     * Mirrors the server's favourite state; onClickFavoriteButton reads it to choose between add
     * and remove.
     */
    private var isLiked: Boolean = false
    var isFollowedVOD: Boolean = false
    var svDetail: ScrollView? = null
    /**
     * Cleared in initViews so onError fires at most one automatic retry per view setup.
     */
    private var isFirstRetry: Boolean = false
    var detailLogHandler: DetailLogHandler? = null
    var isDisableFollow: Boolean = false
    /**
     * Set when a box is picked in the cast dialog so the success message can name it;
     * refreshDetail clears it.
     */
    var castBoxName: String = ""
    /**
     * Built on the first showBoxDialog call and reused after that.
     */
    var boxSelectDialog: BoxSelectDialog? = null

    var isLiveShow: Boolean = false
    var isPaid: Boolean = false
    /**
     * Both epoch times are sent as strings in the LogDataInfo built when a link arrives.
     */
    var epochStartTime = 0L
    var epochEndTime = 0L
    var menuID = ""
    var itemID = ""
    var chapterID = "0"
    var relatedItemID = ""
    /**
     * Chapter to continue from; "0" or an empty value stops the link observer from forcing
     * auto-play.
     */
    var lastChapter = "0"
    var previousScreen = ""
    var itemName = ""
    var mpa = ""
    var chapterVtt = ""
    var placeHoldUrl = ""
    var category = ""
    var detailUrl = ""
    var isLoggedIn = true

    var sharedViewModel: SharedDetailViewModel? = null
    var itemTotalChapter = 0

    var chapterItem: ChapterItem? = null
    var isAutoPlayAfterGetLink: Boolean = false

    /**
     * Time of the last pause or successful network event; onResume compares it against
     * DEFAULT_TIME_TOLERANCE, and 0 turns that check off.
     */
    var lastTimeStamp: Long = 0L
    /**
     * Player position taken in onPause; it is passed, truncated to Int, as the start point when
     * onResume fetches a new link.
     */
    var lastTimePlay: Double = 0.0

    companion object {
        /**
         * 9 * 60 * 1000 = 540000 ms between lastTimeStamp and resume before the link is fetched
         * again.
         */
        const val DEFAULT_TIME_TOLERANCE: Long = 9 * 60 * 1000 // 9m
    }

    /**
     * Must be assigned before observeData runs, or the lateinit access throws.
     */
    lateinit var viewModel: BaseDetailViewModel
    var customSnackBar: CustomSnackbar? = null
    /**
     * onResume looks up chapterID in this list to get the source for the new link; if the chapter
     * is not there, nothing is reloaded.
     */
    var dataChapterPlayer: ArrayList<ChapterItem> = arrayListOf()

    /**
     * Builds the shared fields of every log entry from the current screen state; callers then set
     * logId, screen and event. appName is "LIVE" for live shows and "DETAIL" otherwise.
     */
    fun createDetailLog(): LogData {
        return LogCenter.createLog().apply {
            appName = if (isLiveShow) "LIVE" else "DETAIL"
            appId = "0"
            mainMenuId = menuID
            itemId = this@BaseDetailFragment.itemID
            itemName = this@BaseDetailFragment.itemName
            chapterId = this@BaseDetailFragment.chapterID
            url = this@BaseDetailFragment.chapterItem?.src
            folder = this@BaseDetailFragment.typeDetailVOD.toType()
        }
    }

    /**
     * Resolves the colours, clears the retry flag, builds the two tabs and hooks up the action
     * buttons before calling super.
     */
    override fun initViews() {
        yellowColor = ContextCompat.getColor(requireContext(), R.color.colorYellow)
        whiteColor = ContextCompat.getColor(requireContext(), R.color.colorWhite)
        isShowing = true
        isFirstRetry = false
        if ("N" == "S") {
            if (AppConfig.INSTANCE.isDebugVisible())
                requireView().findViewById<FloatingActionButton>(R.id.fabLogDetail).visible()
            else
                requireView().findViewById<FloatingActionButton>(R.id.fabLogDetail).gone()
        }
        // Tabs are removed and added again so a repeated initViews never doubles them; the tab at
        // index 1 is selected first.
        requireView().findViewById<TabLayout>(R.id.tabLayout)?.let { tab ->
            tab.removeAllTabs()
            tab.addCustomTab(tab.resources.getString(R.string.detail_tab_information))
            tab.addCustomTab(tab.resources.getString(R.string.detail_tab_comments))

            tab.getTabAt(1)?.select()
            tab.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tabCurrent: TabLayout.Tab) {
                    // Picking the information tab scrolls the detail view to its top.
                    if (tabCurrent.position == 0) {
                        svDetail?.fullScroll(ScrollView.FOCUS_UP)
                    }
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {
                    // When the tab at index 1 loses selection, it is selected again.
                    if (tab.position == 1)
                        tab.select()
                }

                override fun onTabReselected(tab: TabLayout.Tab) {}
            })
        }

        // Both buttons start disabled; the followStatus observer shows and enables follow once the
        // state is known.
        requireView().findViewById<RelativeLayout>(R.id.btnFollow)?.disable()
        requireView().findViewById<RelativeLayout>(R.id.btnLike)?.isEnabled = false

        // The lambda reads isFollowedVOD at click time, so it always passes the current state.
        requireView().findViewById<RelativeLayout>(R.id.btnFollow)?.setOnClickListener {
            onClickFollowButton(isFollowedVOD)
        }

        requireView().findViewById<RelativeLayout>(R.id.btnLike)?.setOnClickListener {
            onClickFavoriteButton(isLiked)
        }
        // Share only opens a not-supported dialog; the close action is empty.
        requireView().findViewById<RelativeLayout>(R.id.btnShare)?.setOnClickListener {
            context?.showAlertDialog(isCancelable = true, R.string.dialog_not_support, R.string.close_dialog, closeAction = {

            })
        }
        requireView().findViewById<ImageButton>(R.id.fabLogDetail)?.setOnClickListener {
            DetailLogDebugFragment().show(childFragmentManager, "DETAIL_DEBUG_LOG")
        }

        // super runs last, after the buttons and tabs here are in place.
        super.initViews()
    }

    /**
     * Registers every observer on viewLifecycleOwner, so each one stops when the view is
     * destroyed.
     */
    override fun observeData() {
        viewModel.detailState.observe(viewLifecycleOwner, Observer { state ->
            state?.ordinal
        })

        // A result of 1 means the request succeeded, so the state flips from what it was before:
        // if isFollowedVOD was true, the icon and label turn white, a removed message shows and
        // the flag becomes false. A result of 0 shows a generic error, and any other value is
        // ignored.
        viewModel.detailFollow.observe(viewLifecycleOwner, Observer {
            when (it) {
                1 -> {
                    if (isFollowedVOD) {
                        requireView().findViewById<ImageView>(R.id.ivFollow).setImageResource(2131231102)
                        requireView().findViewById<TextView>(R.id.tvFollow).setTextColor(whiteColor)
                        showSnackBarMessage(String.format(getString(R.string.toast_remove_from_list), getString(R.string.subscribe)))
                        isFollowedVOD = false
                    } else {
                        requireView().findViewById<ImageView>(R.id.ivFollow).setImageResource(2131231103)
                        requireView().findViewById<TextView>(R.id.tvFollow).setTextColor(yellowColor)
                        showSnackBarMessage(String.format(getString(R.string.toast_added_to_list), getString(R.string.subscribe)))
                        isFollowedVOD = true
                    }
                }
                0 -> showSnackBarMessage(getString(R.string.an_error_has_occurred_please_try_again))
            }
        })

        // Same flip as follow; the new favourite state is also posted to sharedViewModel so other
        // screens sharing it see the change.
        viewModel.detailFavorite.observe(viewLifecycleOwner, Observer {
            when (it) {
                1 -> {
                    if (isLiked) {
                        requireView().findViewById<ImageView>(R.id.ivLike).setImageResource(2131231198)
                        requireView().findViewById<TextView>(R.id.tvLike).setTextColor(whiteColor)
                        showSnackBarMessage(String.format(getString(R.string.toast_remove_from_list), getString(R.string.favorite)))
                        isLiked = false
                    } else {
                        requireView().findViewById<ImageView>(R.id.ivLike).setImageResource(2131231098)
                        requireView().findViewById<TextView>(R.id.tvLike).setTextColor(yellowColor)
                        showSnackBarMessage(String.format(getString(R.string.toast_added_to_list), getString(R.string.favorite)))
                        isLiked = true
                    }
                    // postValue is used so the update is delivered on the main thread.
                    sharedViewModel?.detailFavoriteStatus?.postValue(isLiked)
                }
                0 -> showSnackBarMessage(getString(R.string.an_error_has_occurred_please_try_again))
            }
        })

        // Sets the starting favourite state silently, with no snackbar, as the server reports it.
        viewModel.favoriteStatus.observe(viewLifecycleOwner, Observer {
            if (it) {
                requireView().findViewById<ImageView>(R.id.ivLike).setImageResource(2131231098)
                requireView().findViewById<TextView>(R.id.tvLike).setTextColor(yellowColor)
                isLiked = true
            } else {
                requireView().findViewById<ImageView>(R.id.ivLike).setImageResource(2131231198)
                requireView().findViewById<TextView>(R.id.tvLike).setTextColor(whiteColor)
                isLiked = false
            }
        })

        // Sets the starting follow state and shows the button, which stays disabled for live shows
        // or when isDisableFollow is set.
        viewModel.followStatus.observe(viewLifecycleOwner, Observer {
            if (it) {
                requireView().findViewById<ImageView>(R.id.ivFollow).setImageResource(2131231103)
                requireView().findViewById<TextView>(R.id.tvFollow).setTextColor(yellowColor)
                isFollowedVOD = true
            } else {
                requireView().findViewById<ImageView>(R.id.ivFollow).setImageResource(2131231102)
                requireView().findViewById<TextView>(R.id.tvFollow).setTextColor(whiteColor)
                isFollowedVOD = false
            }
            requireView().findViewById<RelativeLayout>(R.id.btnFollow).visible()
            if (isDisableFollow || isLiveShow) {
                requireView().findViewById<RelativeLayout>(R.id.btnFollow).disable()
            } else {
                requireView().findViewById<RelativeLayout>(R.id.btnFollow).enable()
            }
        })

        // Runs when a stream link arrives: it stores the bookmark and continue-watching flag,
        // records the last chapter, sets auto-play and the seek position, and then plays or shows
        // an error.
        viewModel.detailLink.observe(viewLifecycleOwner, Observer {
            it?.let { linkItem ->
                linkItem.vtt = chapterVtt
                timeBookMark = linkItem.timeBookMark
                isAlreadyInRecentWatch = linkItem.isContinueWatching
                isGetLinkSuccess = true

                // Without a player, the subtitle, audio and duration values sent to setLastChapter
                // stay 0.
                var subId = 0
                var audioId = 0
                var maxDuration = 0
                player?.let { player ->
                    subId = player.savedSubtitleId
                    audioId = player.savedAudioId
                    maxDuration = player.maxDuration.toInt()
                }
                // The bookmark from the response is saved as the position, with elapse time "0".
                AppApplication.appViewModel.setLastChapter(
                    menuID,
                    itemID,
                    chapterID,
                    typeDetailVOD.toType(),
                    timeBookMark.toString(),
                    "0",
                    maxDuration.toString(),
                    audioId.toString(),
                    subId.toString(),
                    "0", isAlreadyInRecentWatch,
                    false
                )
                sharedViewModel?.detailVodWatched?.postValue(isAlreadyInRecentWatch)
                // Example: lastChapter "5" and chapterID "3" gives true; lastChapter "0", an empty
                // value or a match with chapterID gives false.
                val willPlay = if (lastChapter.isNotEmpty())
                    lastChapter != "0" && chapterID != lastChapter
                else
                    false
                // Live shows and an explicit auto-play request also start playback without waiting
                // for the user.
                val autoPlay = willPlay
                        || isLiveShow
                        || isAutoPlayAfterGetLink
                player?.setAutoPlay(autoPlay)
                // Queued so the player starts at the bookmark once the source loads.
                player?.setQueueSeek(timeBookMark.toDouble())

                detailUrl = linkItem.src
                val itemAnalyticsInfo = LogDataInfo(
                    previousScreen = previousScreen,
                    menuId = menuID,
                    itemId = itemID,
                    itemName = itemName,
                    chapterId = chapterID,
                    url = detailUrl,
                    type = typeDetailVOD.toType(),
                    category = category,
                    isLive = isLiveShow,
                    startTime = epochStartTime.toString(),
                    endTime = epochEndTime.toString(),
                    isPaid = isPaid
                )
                // Hands this chapter's analytics to the log handler before playback begins.
                detailLogHandler?._nextInfo = itemAnalyticsInfo
                // An empty source means there is nothing to play, so the player shows error code
                // 200_0404 instead.
                if (linkItem.src != "") {
                    // analyticsInfo must be set before a link with a source arrives; if it is
                    // null, a NullPointerException is thrown here.
                    playVideo(
                        linkItem,
                        analyticsInfo ?: throw NullPointerException(),
                        isUsePeer,
                        false,
                        creditList = creditList
                    )
                    StringBuilder().apply {
                        append('|')
                        append("-LogTime:")
                        append(Date())
                        append('|')
                        append("-MovieName:")
                        append(this@BaseDetailFragment.itemName)
                        append('|')
                        append("-MovieID:")
                        append(itemID)
                        append('|')
                        append("-ChapterName:")
                        append(chapterItem?.name)
                        append('|')
                        append("-ChapterID:")
                        append(chapterID)
                        append('|')
                        append("-Source:")
                        append(linkItem.src)
                        append('|')
                        append("-VTT:")
                        append(chapterVtt)
                        append('|')
                        append("-PlaceHoldImage: ")
                        append(placeHoldUrl)
                        append('|')
                        append("-Bookmark:")
                        append(linkItem.timeBookMark)
                    }.toString()
                } else {
                    TAG
                    player?.showError(
                        "200_0404",
                        getString(R.string.another_default_error_message)
                    )
                }
            }
        })

        // Fills the related section and routes its clicks back to this fragment as relatedVideo =
        // true.
        viewModel.detailRelated.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<CustomOtherVideoSection>(R.id.lLayoutRelatedVideoSection)
                ?.let { itemVideoSection ->
                    itemVideoSection.interactiveListener = this@BaseDetailFragment
                    itemVideoSection.setDataForSection(it, true)
                }
        })
        // When menuID is "3", neither the second related section nor detailRefresh is observed.
        if (menuID != "3")
            viewModel.detailRelatedLike.observe(viewLifecycleOwner, Observer {
                requireView().findViewById<CustomOtherVideoSection>(R.id.lLayoutRelatedLikeSection)
                    ?.let { itemVideoSection ->
                        itemVideoSection.interactiveListener = this@BaseDetailFragment
                        itemVideoSection.setDataForSection(it, false)
                    }
            })

        // A result of 1 shows success with the chosen box name. A result of 0 shows the server's
        // message, and when that message is null the observer returns with no dialog. Any other
        // result shows a generic failure; closing either dialog resumes playback.
        viewModel.detailPushBox.observe(viewLifecycleOwner, Observer {
            when (it.result) {
                1 -> showSnackBarMessage(getString(R.string.cast2tv_success).format(castBoxName))
                0 -> context?.showAlertDialog(
                    isCancelable = true,
                    message = it.error?.message ?: return@Observer,
                    R.string.close_dialog,
                    closeAction = { play() }
                )
                else -> context?.showAlertDialog(
                    isCancelable = true,
                    message = getString(R.string.cast2tv_failed_try_again),
                    closeTitle = R.string.close_dialog,
                    closeAction = { play() }
                )
            }
        })

        // A null list is ignored; an empty list shows a no-device error instead of the picker.
        viewModel.listBox.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                if (it.boxs.isNotEmpty()) {
                    showBoxDialog(it.boxs)
                } else
                    showErrorDialog(R.string.no_device_to_cast)

            }
        })

        // Both observers run only if sharedViewModel was set before observeData.
        sharedViewModel?.apply {
            if (menuID != "3")
                detailRefresh.observe(viewLifecycleOwner, Observer {
                    refreshDetail(it)
                })
            // Turns orientation handling back on and resumes playback unless the posted value is
            // 3.
            detailResume.observe(viewLifecycleOwner, Observer {
                orientationManager?.enable()
                if (it != 3)
                    play()
            })
        }
    }

    /**
     * An existing dialog is dismissed before show is called again; playback pauses while the
     * picker is open.
     */
    private fun showBoxDialog(boxInfos: List<BoxInfo>) {
        if (boxSelectDialog == null)
            initBoxSelectDialog(boxInfos)
        else
            boxSelectDialog?.dismiss()
        pause()
        boxSelectDialog?.show(childFragmentManager, "Dialog")
    }

    /**
     * On selection, the current position (truncated, so 125.7 becomes "125") and the cast subtitle
     * and audio ids are sent with the box's address. Without a player, all three stay "0".
     * Cancelling resumes playback.
     */
    private fun initBoxSelectDialog(boxInfos: List<BoxInfo>) {
        boxSelectDialog = BoxSelectDialog().apply {
            listData = boxInfos
            onSelectBoxListener = object : OnSelectBoxListener {
                override fun selectBox(macAddress: String, boxName: String) {
                    castBoxName = boxName
                    var currentTime = "0"
                    var subId = "0"
                    var audioId = "0"
                    player?.apply {
                        currentTime = this.currentTime.toInt().toString()
                        subId = castSubtitleId.toString()
                        audioId = castAudioId.toString()
                    }
                    viewModel.pushBoxCastTV(
                        macAddress,
                        currentTime,
                        menuID,
                        itemID,
                        chapterID,
                        subId,
                        audioId
                    )
                    dismiss()
                }

                override fun onCancelDialog() {
                    play()
                }
            }
            isCanceledOnTouchOutside = true
        }
    }

    /**
     * isLike is the current state: true sends a Remove Favourite log and a delete request, false
     * sends Add Favourite and a post. The icon changes only when detailFavorite reports the
     * result.
     */
    open fun onClickFavoriteButton(isLike: Boolean) {
        if (isLike) {
            createDetailLog().apply {
                logId = "5"
                screen = "FunctionKey"
                event = "Remove Favourite"
            }.also { sendLog(it) }
            viewModel.deleteFavorite(menuID, itemID)
        } else {
            createDetailLog().apply {
                logId = "5"
                screen = "FunctionKey"
                event = "Add Favourite"
            }.also { sendLog(it) }
            viewModel.postFavorite(menuID, itemID)
        }
    }

    /**
     * Works like onClickFavoriteButton for follow; the result comes back through detailFollow.
     */
    fun onClickFollowButton(isFollow: Boolean) {
        if (isFollow) {
            createDetailLog().apply {
                logId = "5"
                screen = "FunctionKey"
                event = "Remove Follow"
            }.also { sendLog(it) }
            viewModel.deleteFollow(menuID, itemID)
        } else {
            createDetailLog().apply {
                logId = "5"
                screen = "FunctionKey"
                event = "Follow"
            }.also { sendLog(it) }
            viewModel.postFollow(menuID, itemID)
        }
    }

    /**
     * Related videos (relatedVideo = true) open the fullscreen trailer screen. Other items are
     * logged and reload this screen in place through refreshDetail, with the auto-play and
     * back-stack flags.
     */
    override fun onClickSectionItem(
        pos: Int,
        data: HomeItem,
        relatedVideo: Boolean,
        isAutoPlay: Boolean
    ) {
        data?.let { item ->
            if (relatedVideo) {
                Bundle().apply {
                    putParcelable("DATA", item)
                    putString("MENU_ID", item.menuId)
                }.also { dataBundle ->
                    (dataBundle.getParcelable("DATA") as? HomeItem)?.let { trailerItem ->
                        pause()
                        // Playback is paused and auto-rotation stopped before leaving for the
                        // fullscreen trailer.
                        stopAutoRotation()
                        Bundle().apply {
                            // The trailer takes its id, title, source and subtitles from the
                            // clicked item, but its type from this screen's typeDetailVOD.
                            val trailerData = TrailerItem(
                                trailerItem.id,
                                trailerItem.title,
                                typeDetailVOD.toType(),
                                trailerItem.src,
                                trailerItem.vtt,
                                true
                            )
                            // MENU_ID and DATA hold this screen's ids, not the clicked item's.
                            putString("MENU_ID", menuID)
                            putString("DATA", itemID)
                            putString("PREVIOUS_SCREEN", previousScreen)
                            putParcelable("TRAILER_DATA", trailerData)
                        }.also {
                            navigateToWithoutReplace("TRAILER_FULLSCREEN", it)
                        }
                    }
                }
            } else {
                LogCenter.createLogOpenDetail().apply {
                    appName = "DETAIL"
                    appId = item.menuId
                    screen = "RelatedDetail"
                    event = "EnterMovieDetail"
                    itemId = item.id
                    itemName = item.title
                }.also {
                    sendLog(it)
                }
                Bundle().apply {
                    putString("DATA", item.id)
                    putString("MENU_ID", item.menuId)
                    putString("PREVIOUS_SCREEN", previousScreen)
                    putBoolean("AUTO_PLAY", isAutoPlay)
                    putBoolean("ADD_BACKSTACK", true)
                }.also { bundle ->
                    refreshDetail(bundle)
                }
            }
        }
    }

    /**
     * Pauses playback, stops auto-rotation and opens the full list for the section, passing the
     * current menu, item and chapter ids.
     */
    override fun onClickSectionLoadMore(sectionName: String) {
        player?.pause(false)
        stopAutoRotation()
        Bundle().apply {
            putString("MENU_ID", menuID)
            putString("ITEM_ID", itemID)
            putString("CHAPTER_ID", chapterID)
            putString("TITLE", sectionName)
        }.also {
            navigateToWithoutReplace("DETAIL_ALL_ITEM", it)
        }
    }

    override fun onError(event: ErrorEvent) {
        TAG
        event.message
        // Only the first error after initViews triggers a retry, done by clicking the player's
        // retry view; later errors are left to the player UI.
        if (!isFirstRetry) {
            isFirstRetry = true
            TAG
            player?.playerUI?.findViewById<BorderedTextView>(R.id.tvRetry)?.callOnClick()
        }
    }

    /**
     * Each successful network event moves lastTimeStamp forward, so the resume timeout counts from
     * the last good response or from the pause.
     */
    override fun onNetworkEventReceived(event: PlayerNetworkEvent) {
        if (event.isSuccess) {
            lastTimeStamp = event.timeStamp
        }
    }

    /**
     * Position and time are recorded before super so onResume can judge how stale the link is.
     */
    override fun onPause() {
        lastTimeStamp = System.currentTimeMillis()
        lastTimePlay = player?.currentTime ?: 0.0
        super.onPause()

    }

    /**
     * Each player pause saves a bookmark, keeping the current continue-watching flag.
     */
    override fun onPaused(event: PausedEvent) {
        TAG
        saveBookMarkForPlayingVideo(isAlreadyInRecentWatch)
    }

    override fun onResume() {
        super.onResume()
        // Example: lastTimeStamp is T and the fragment resumes at T + 600000 ms; 600000 > 540000,
        // so the link is fetched again. The timestamp is reset to 0 first, so the reload runs
        // once.
        if (lastTimeStamp > 0 && System.currentTimeMillis() - lastTimeStamp > DEFAULT_TIME_TOLERANCE) {
            lastTimeStamp = 0L
            dataChapterPlayer.firstOrNull { it.id == chapterID }?.let {
                // Auto-play is turned off so the reloaded link does not start by itself unless
                // another rule in the link observer applies.
                isAutoPlayAfterGetLink = false
                player?.unload()
                player?.showLoading(true)
                viewModel.getLink(
                    it.src,
                    menuID,
                    itemID,
                    typeDetailVOD.toType(),
                    chapterID,
                    lastTimePlay.toInt()
                )
            }
        }
    }

    /**
     * Base refresh clears the cast box name and resets the second related section; subclasses
     * extend it to load new content.
     */
    open fun refreshDetail(bundle: Bundle?) {
        castBoxName = ""
        view?.findViewById<CustomOtherVideoSection>(R.id.lLayoutRelatedLikeSection)
            ?.initView()
    }

    /**
     * Saves when a reset is forced or, otherwise, when a link was loaded and no reset has been
     * done. The && binds tighter than ||, so isResetBookMark alone is enough.
     */
    fun saveBookMarkForPlayingVideo(isContinueWatching: Boolean, isResetBookMark: Boolean = false) {
        val elapseTimeOfSeries = player?.elapseTime ?: 0
        if (isResetBookMark || isGetLinkSuccess && !isAlreadyResetBookMark) {
            var maxDuration = 0
            var saveTime = 0
            var subtitleId = 0
            var audioId = 0
            player?.let { it ->
                val defaultTimeSaveBookmark =
                    AppConfig.INSTANCE.sharedPreferences.getInt("_TIME_SAVE_BOOKMARK", 0)
                val isPlayerEndingVideo =
                    if (it.maxDuration > 0) (it.maxDuration - it.currentTime) <= AppConfig.INSTANCE.getEndTimeMovie()
                    else false
                // The saved position becomes 0 on a reset, inside the stored start threshold (0
                // turns it off), or near the end. Example: threshold 30 and position 20 saves 0;
                // duration 3600, position 3590 and end margin 30 saves 0; position 1200 otherwise
                // saves 1200.
                saveTime = if (isResetBookMark
                    || defaultTimeSaveBookmark != 0 && it.currentTime
                        .toInt() <= defaultTimeSaveBookmark
                    || isPlayerEndingVideo
                )
                    0
                else
                    it.currentTime.toInt()
                subtitleId = it.savedSubtitleId
                audioId = it.savedAudioId
                maxDuration = it.maxDuration.toInt()
            }
            TAG
            // Without a player, the position, duration and track ids are saved as 0.
            AppApplication.appViewModel
                .setLastChapter(
                    menuID, itemID, chapterID, typeDetailVOD.toType(), saveTime.toString(),
                    elapseTimeOfSeries.toString(), maxDuration.toString(),
                    audioId.toString(), subtitleId.toString(),
                    "0", isContinueWatching, false
                )
            // After every save, the video is reported as watched to sharedViewModel.
            sharedViewModel?.detailVodWatched?.postValue(true)
        }
    }

    /**
     * Does nothing when no snackbar has been assigned.
     */
    fun showSnackBarMessage(message: String) {
        customSnackBar?.apply {
            setText(message)
            show()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Detail screens show both the close and back controls by default.
     */
    override fun showCloseAsDefault() = true
    override fun showBackAsDefault() = true
}
