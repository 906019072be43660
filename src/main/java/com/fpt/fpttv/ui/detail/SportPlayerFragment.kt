/*
 * Shows a sport item's detail screen with its player, chapter playlist, related items and casting
 * to a box, and reloads itself in place when another item or chapter is chosen. Every reload goes
 * through refreshSportDetail: it saves the bookmark, unloads the player, may push the old item
 * onto the activity-wide back stack, swaps in a fresh SportPlayerModel and reruns initViews and
 * observeData. The sportDetail observer then fills the views and picks a chapter whose link the
 * model fetches. backHandler pops that stack to return to earlier items. Playback callbacks write
 * the last-watched chapter and position to AppApplication.appViewModel, gated by the link and
 * reset flags.
 */
package com.fpt.fpttv.ui.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.lifecycle.Observer
import com.airbnb.lottie.LottieAnimationView
import com.bitmovin.player.api.event.data.FullscreenExitEvent
import com.bitmovin.player.api.event.data.PlaybackFinishedEvent
import com.bitmovin.player.api.event.data.SeekedEvent
import com.fpt.fpttv.classes.application.AppApplication
import com.fpt.fpttv.classes.base.BaseDetailFragment
import com.fpt.fpttv.classes.base.BaseViewModelFactory
import com.fpt.fpttv.classes.base.DetailState
import com.fpt.fpttv.classes.log.LogCenter
import com.fpt.fpttv.classes.log.playerloghandler.DetailLogHandler
import com.fpt.fpttv.classes.util.AppConfig
import com.fpt.fpttv.classes.util.extension.getViewModel
import com.fpt.fpttv.classes.util.extension.inflateView
import com.fpt.fpttv.classes.util.extension.navigateToWithoutReplace
import com.fpt.fpttv.classes.util.extension.remove
import com.fpt.fpttv.classes.view.BoxSelectDialog
import com.fpt.fpttv.classes.view.CustomSportVideoSection
import com.fpt.fpttv.classes.view.EllipsizeTextView
import com.fpt.fpttv.classes.view.ExpandableTextView
import com.fpt.fpttv.classes.view.OnSelectBoxListener
import com.fpt.fpttv.classes.view.detail.CustomPlaylistPlayerView
import com.fpt.fpttv.data.model.entity.ChapterSportItem
import com.fpt.fpttv.data.model.entity.HomeItem
import com.fpt.fpttv.data.model.entity.ItemAnalyticsInfo
import com.fpt.fpttv.data.model.other.BoxInfo
import com.fpt.fpttv.player.AppPlayer2
import com.fpt.fpttv.player.event.PlayerEvent
import com.fpt.fpttv.player.event.PlayerUIEvent
import com.fpt.fpttv.player.event.PlayerUIType
import com.fpt.fpttv.player.loghandler.PlayerLogHandler
import com.fpt.fpttv.player.model.IncomingInfo
import com.fpt.fpttv.data.model.other.toType
import com.fpt.fpttv.classes.util.extension.showAlertDialog
import com.fpt.fpttv.classes.util.extension.sendLog
import vn.belvelin.truyenhinh.foxy.R

class SportPlayerFragment
    : BaseDetailFragment(),
        CustomSportVideoSection.InteractiveListener,
        CustomPlaylistPlayerView.OnPlaylistPlayerClick {

    // Becomes true the first time elapsed time reaches the _REALTIME_PLAY threshold, so that early
    // bookmark is saved only once per load; initViews clears it.
    private var alreadyWatched = false
    // Set by CLOSE and CLOSE_PLAY so that leaving fullscreen afterwards stops logging and removes
    // this fragment instead of staying on it.
    private var isCloseImmediately = false
    // False until the first seek of a load, so onSeeked skips saving on that first seek and saves
    // on every later one.
    private var isSaveBookMarkOnNextSeek = false
    // Copy of the current detail's chapters, used to find the chapter to reload when one completes
    // and passed on when the playlist section's load-more is opened.
    private var listChapterSportItem = ArrayList<ChapterSportItem>()
    // Keeps the detailRefresh observer from being added again on every refresh; onDestroyView
    // clears it so a new view registers it once more.
    private var isDetailRefreshObserved = false
    // The app name the opening screen passes in APP_NAME.
    private var appName = ""
    // Lets the base class rotate the screen for the player.
    override fun isAutoRotationEnabled(): Boolean = true

    // The back stack holds (menuID, itemID) pairs pushed by refreshSportDetail. If one is left,
    // the top pair is reloaded here and false is returned; with an empty stack or no shared model
    // it returns true. The player's log is stopped and the playing session destroyed either way.
    override fun backHandler(): Boolean {
        player?.sendActionToLogHandler(PlayerEvent.STOP)
        LogCenter.destroyPlayingSession()

        sharedViewModel?.let {
            if (!it.backStack.empty()) {
                // Pair.first is the menu ID and Pair.second the item ID, matching the push in
                // refreshSportDetail.
                val itemIDBack = it.backStack.pop()

                val bundle = Bundle().apply {
                    putString("DATA", itemIDBack.second)
                    putString("MENU_ID", itemIDBack.first)
                    putString("PREVIOUS_SCREEN", "General")
                }
                refreshSportDetail(bundle)
                return false
            }
        }
        return true
    }
    override fun getPlayerLogHandler(): PlayerLogHandler {
        // A new DetailLogHandler is made on each call and also kept in detailLogHandler.
        return DetailLogHandler().also { detailLogHandler = it }
    }
    // Puts the screen into its loading state: per-load flags and category are cleared, the
    // playlist overlay and detail scroll are hidden, and the error container is shown with only
    // its loading part visible. The sportDetail observer reverses this once data arrives.
    // super.initViews runs last, after these views are set.
    override fun initViews() {
        category = ""
        alreadyWatched = false
        isSaveBookMarkOnNextSeek = false
        isAlreadyResetBookMark = false
        isGetLinkSuccess = false
        isCloseImmediately = false

        requireView().findViewById<CustomPlaylistPlayerView>(R.id.layoutPlaylistPlayer).apply {
            listener = this@SportPlayerFragment
            // Visibility changes are posted, so they apply after the current message, in the order
            // they were posted.
            post { visibility = View.GONE }
        }

        // Kept in svDetail so the observer can scroll it back to the top on each load.
        svDetail = requireView().findViewById(R.id.svDetailSport)
        requireView().findViewById<ScrollView>(R.id.svDetailSport).apply {
            post { visibility = View.GONE }
        }

        requireView().findViewById<LinearLayout>(R.id.layoutDetailError).apply {
            post { visibility = View.VISIBLE }
        }

        requireView().findViewById<LinearLayout>(R.id.layoutErrorContent).apply {
            post { visibility = View.GONE }
        }


        requireView().findViewById<LinearLayout>(R.id.layoutLoading).apply {
            post { visibility = View.VISIBLE }
        }

        requireView().findViewById<LottieAnimationView>(R.id.lottieLoadingDetail).playAnimation()
        requireView().findViewById<LinearLayout>(R.id.tvNoticeEvent).apply {
            post { visibility = View.GONE }
        }

        // Cleared here; the observer refills it with the category names or hides it.
        requireView().findViewById<TextView>(R.id.ratingMovie).apply {
            text = ""
            post { visibility = View.VISIBLE }
        }
        super.initViews()
    }

    // Observes the current viewModel. Because refreshSportDetail replaces viewModel and calls this
    // again, each reload observes the new model's LiveData. The detailRefresh observer on the
    // activity-scoped model is guarded so it is added only once per view.
    override fun observeData() {
        super.observeData()
        // Only a SportPlayerModel carries sportDetail; the base model's LiveData below is observed
        // in every case.
        if (viewModel is SportPlayerModel) {
            (viewModel as SportPlayerModel).let { model ->
                model.sportDetail.observe(
                        viewLifecycleOwner,
                        Observer {
                            // A null detail leaves the loading state in place.
                            it?.let { sDetail ->
                                requireView().findViewById<ScrollView>(R.id.svDetailSport).apply {
                                    post { visibility = View.VISIBLE }
                                }

                                requireView().findViewById<LinearLayout>(R.id.layoutDetailError).apply {
                                    post { visibility = View.GONE }
                                }
                                requireView().findViewById<LinearLayout>(R.id.layoutErrorContent).apply {
                                    post { visibility = View.GONE }
                                }
                                with(
                                        requireView()
                                                .findViewById<LottieAnimationView>(R.id.lottieLoadingDetail)
                                ) { cancelAnimation() }
                                requireView()
                                        .findViewById<LinearLayout>(R.id.layoutLoading)
                                        .apply { post { visibility = View.GONE } }
                                svDetail?.fullScroll(View.FOCUS_UP)
                                // Casting is turned off here; casting to a box goes through the
                                // OPEN_LIST_BOX flow instead.
                                player?.setCastEnabled(false)

                                setStreamLogo(sDetail.listLogo, sDetail.showLogo)

                                itemName = sDetail.title
                                requireView().findViewById<EllipsizeTextView>(R.id.titleMovie).text =
                                        sDetail.title

                                player?.setUIType(PlayerUIType.SPORT)
                                player?.setDetailAudiosInfo(sDetail.audios)
                                player?.showLoading(true)

                                // Appended to the current category, '#'-separated
                                var category = this@SportPlayerFragment.category
                                // Built together with category: for names Football and Live, and
                                // category cleared by initViews, category becomes "Football#Live"
                                // and the display text "Football • Live". A single name adds no
                                // separator.
                                var categoryForDisplay = ""
                                if (sDetail.categorys.isNotEmpty()) {
                                    for (i in sDetail.categorys.indices) {
                                        category += sDetail.categorys[i].name
                                        categoryForDisplay += sDetail.categorys[i].name
                                        if (i != (sDetail.categorys.size - 1)) {
                                            categoryForDisplay += " • "
                                            category += "#"
                                        }
                                    }

                                    this@SportPlayerFragment.category = category
                                }

                                // An empty result or the literal "N/A" hides the label rather than
                                // showing it.
                                if (categoryForDisplay != "N/A" && categoryForDisplay.isNotEmpty()
                                ) {
                                    requireView().findViewById<TextView>(R.id.ratingMovie).text =
                                            categoryForDisplay
                                } else {
                                    requireView()
                                            .findViewById<TextView>(R.id.ratingMovie)
                                            .apply { post { visibility = View.GONE } }
                                }

                                requireView()
                                        .findViewById<ExpandableTextView>(R.id.tvDescription)
                                        .setText(sDetail.lead, true)

                                // A shallow copy: the list is new but its items are the same
                                // objects as in sDetail.chapters, so the isWatching marks set
                                // below show in both.
                                listChapterSportItem = ArrayList(sDetail.chapters)
                                // The chapter UI and playlist section appear only for two or more
                                // chapters; with one chapter they keep whatever state they already
                                // had.
                                if (sDetail.chapters.size > 1) {
                                    player?.showChapter(true)
                                    // Marks the chapter whose id equals the detail's own id.
                                    sDetail.chapters.forEach { chapter ->
                                        if (chapter.id == sDetail.id) {
                                            chapter.isWatching = true
                                        }
                                    }

                                    // A separate list so the trailing view-more entry goes only to
                                    // the section and not into listChapterSportItem.
                                    val list = ArrayList<ChapterSportItem>()
                                    list.addAll(listChapterSportItem)
                                    list.add(
                                            ChapterSportItem(
                                                    isWatching = false,
                                                    isShowTitle = false,
                                                    isViewMore = true
                                            )
                                    )

                                    requireView()
                                            .findViewById<CustomSportVideoSection>(
                                                    R.id.lLayoutSportPlaylistSection
                                            )
                                            .apply {
                                                interactiveListener =
                                                        this@SportPlayerFragment
                                                setRVDataPlaylist(list)
                                            }
                                }

                                if (sDetail.chapters.isNotEmpty()) {
                                    // A chapter tapped in a playlist (chapterID) plays first. Else
                                    // lastChapter 12 picks the chapter whose id is "12";
                                    // with no match, or lastChapter 0, the first chapter plays.
                                    val currentChapter: ChapterSportItem =
                                            sDetail.chapters.find { chapter -> chapter.id == chapterID } ?:
                                            if (sDetail.lastChapter != 0) {
                                                sDetail.chapters.find { chapter ->
                                                    chapter.id == sDetail.lastChapter.toString()
                                                }
                                                        ?: sDetail.chapters[0]
                                            } else {
                                                sDetail.chapters[0]
                                            }
                                    // Stored so later bookmark saves, chapter completion and
                                    // load-more refer to the chapter actually playing.
                                    chapterID = currentChapter.id
                                    setVideoTitle(currentChapter.name)
                                    // The chapter id fills both id slots of the analytics info,
                                    // with the type fixed as SPORT_VIDEO.
                                    analyticsInfo =
                                            ItemAnalyticsInfo(
                                                    currentChapter.id,
                                                    currentChapter.name,
                                                    menuID,
                                                    currentChapter.id,
                                                    "SPORT_VIDEO"
                                            )
                                    // Only the link request is made here; whether playback starts
                                    // when it arrives is governed by isAutoPlayAfterGetLink in the
                                    // base class.
                                    model.getLink(currentChapter.src, menuID, itemID, "0", currentChapter.id)

                                    // The player's playlist overlay gets every chapter, including
                                    // when there is only one.
                                    val list = ArrayList(sDetail.chapters)
                                    if (list.isNotEmpty()) {
                                        requireView()
                                                .findViewById<CustomPlaylistPlayerView>(
                                                        R.id.layoutPlaylistPlayer
                                                )
                                                .setDataChapter(list)
                                    }
                                }
                            }
                        }
                )
            }
        }

        // Each emission replaces the related section's data with a copy of the list.
        viewModel.detailRelatedLike.observe(
                viewLifecycleOwner,
                Observer {
                    requireView()
                            .findViewById<CustomSportVideoSection>(
                                    R.id.lLayoutSportRelatedLikeSection
                            )
                            .apply {
                                val list = ArrayList(it)
                                interactiveListener = this@SportPlayerFragment
                                setDataForSection(list)
                            }
                }
        )

        // Result of pushing playback to a box: 1 shows a success snackbar naming castBoxName; 0
        // shows the server's error message, if it has one, and resumes playback when that dialog
        // closes; any other value shows a generic failure that also resumes on close.
        viewModel.detailPushBox.observe(
                viewLifecycleOwner,
                Observer {
                    when (it.result) {
                        1 -> {
                            showSnackBarMessage(String.format(getString(R.string.cast2tv_success), castBoxName))
                        }
                        0 -> {
                            this@SportPlayerFragment.context?.let { c ->
                                it.error?.message?.let { message ->
                                    c.showAlertDialog(true, message, R.string.close_dialog, closeAction = {
                                        play()
                                    })
                                }
                            }
                        }
                        else -> {
                            this@SportPlayerFragment.context?.let { c ->
                                c.showAlertDialog(true, getString(R.string.cast2tv_failed_try_again), R.string.close_dialog, closeAction = {
                                    play()
                                })
                            }
                        }
                    }
                }
        )

        // An empty box list shows an error; otherwise the selection dialog opens. A null emission
        // does nothing.
        viewModel.listBox.observe(viewLifecycleOwner, Observer {
            it?.let {listboxData ->
                if(listboxData.boxs.isEmpty()) {
                    showErrorDialog(R.string.no_device_to_cast)
                } else  {
                    openBoxSelectDialog(listboxData.boxs)
                }
            }
        })

        viewModel.detailState.observe(viewLifecycleOwner, Observer<DetailState> { state ->
            state?.ordinal
        })

        // refreshSportDetail calls observeData again; without this flag each reload would add
        // another observer, and one refresh would run once per observer.
        if (!isDetailRefreshObserved) {
            isDetailRefreshObserved = true
            sharedViewModel?.detailRefresh?.observe(viewLifecycleOwner, Observer { refreshSportDetail(it) })
        }
    }

    // Skips opening when the dialog is already showing; otherwise playback is paused until the
    // user picks a box or cancels.
    private fun openBoxSelectDialog(listBox: List<BoxInfo>) {
        if (boxSelectDialog?.isVisible != true) {
            initBoxSelectDialog(listBox)
            pause()
            boxSelectDialog?.show(childFragmentManager.beginTransaction(), "Dialog")
        }
    }

    // The dialog is built only once and reused, so listData is the list passed on that first call.
    private fun initBoxSelectDialog(listBox: List<BoxInfo>) {
        if (boxSelectDialog == null) {
            boxSelectDialog = BoxSelectDialog().apply {
                listData = listBox
                onSelectBoxListener = object : OnSelectBoxListener {
                    override fun onCancelDialog() {
                        this@SportPlayerFragment.play()
                    }

                    // Sends the chosen box the player's position in whole units (toInt truncates),
                    // its cast subtitle and audio IDs, and this item's menu and item IDs, then
                    // dismisses the dialog. The result comes back through detailPushBox.
                    override fun selectBox(macAddress: String, boxName: String) {
                        this@SportPlayerFragment.castBoxName = boxName
                        // Player view looked up in the fragment's view
                        val boxPlayer = this@SportPlayerFragment.view?.findViewById<AppPlayer2>(R.id.player)
                        // Sent as "0" when there is no player view to read from.
                        var currentTime = "0"
                        var subtitleId = "0"
                        var audioId = "0"
                        boxPlayer?.let { p ->
                            currentTime = p.currentTime.toInt().toString()
                            subtitleId = p.castSubtitleId.toString()
                            audioId = p.castAudioId.toString()
                        }
                        this@SportPlayerFragment.viewModel.pushBoxCastTV(
                                macAddress,
                                currentTime,
                                this@SportPlayerFragment.menuID,
                                this@SportPlayerFragment.itemID,
                                "0",
                                subtitleId,
                                audioId
                        )
                        // this@apply is the dialog, not the listener object.
                        this@apply.dismiss()
                    }
                }
                isCanceledOnTouchOutside = true
            }
        }
    }

    // Maps player UI events to screen actions; events not listed are ignored.
    override fun onActionReceived(event: PlayerUIEvent) {
        when (event) {
            PlayerUIEvent.BACK_CLICKED, PlayerUIEvent.COLLAPSE -> onBackPressed()
            PlayerUIEvent.OPEN_LIST_BOX -> {
                viewModel.getListBox()
            }
            // The playlist overlay is shown over the player, and playback pauses while it is open.
            PlayerUIEvent.ON_OPEN_PLAYLIST -> {
                requireView()
                        .findViewById<CustomPlaylistPlayerView>(R.id.layoutPlaylistPlayer)
                        .apply { post { visibility = View.VISIBLE } }
                player?.pause(false)
            }
            // Requests the current chapter's link again, passing the player's current time, and
            // marks it to play once the link arrives. If chapterID matches no stored chapter
            // nothing happens.
            PlayerUIEvent.CHAPTER_COMPLETED -> {
                listChapterSportItem.find { chapter -> chapter.id == chapterID }?.let {
                    isAutoPlayAfterGetLink = true
                    player?.showLoading(true)
                    viewModel.getLink(it.src, menuID, itemID, "0", chapterID, event.currentTime.toInt())
                }
            }
            // Clearing the back stack makes backHandler return true instead of reloading an
            // earlier item. isCloseImmediately then lets onFullscreenExit remove the fragment.
            PlayerUIEvent.CLOSE_PLAY, PlayerUIEvent.CLOSE -> {
                sharedViewModel?.backStack?.clear()
                isCloseImmediately = true
                onBackPressed()
            }
            else -> {
                //  nothing to do
            }
        }
    }

    // Reloads the same item on the chosen chapter, which plays once its link arrives, without
    // ADD_BACKSTACK, so switching chapters leaves no back-stack entry.
    override fun onClickPlayerPlaylist(positionItem: Int, data: ChapterSportItem) {
        isAutoPlayAfterGetLink = true
        val bundle = Bundle()
        bundle.putString("DATA", itemID)
        bundle.putString("MENU_ID", menuID)
        bundle.putString("CHAPTER_ID", data.id)
        bundle.putString("PREVIOUS_SCREEN", previousScreen)
        refreshSportDetail(bundle)
    }

    // Same reload as onClickPlayerPlaylist, for a tap in the playlist section instead of the
    // player overlay.
    override fun onClickPlaylistItem(pos: Int, data: ChapterSportItem) {
        isAutoPlayAfterGetLink = true
        val bundle = Bundle()
        bundle.putString("DATA", itemID)
        bundle.putString("MENU_ID", menuID)
        bundle.putString("CHAPTER_ID", data.id)
        bundle.putString("PREVIOUS_SCREEN", previousScreen)
        refreshSportDetail(bundle)
    }

    // Logs the open and then reloads this screen with the related item. ADD_BACKSTACK pushes the
    // current item first, so back returns to it.
    override fun onClickSectionItem(pos: Int, data: HomeItem) {
        LogCenter.createLogOpenDetail().apply {
            appName = "DETAIL"
            appId = data.menuId
            screen = "RelatedDetail"
            event = "EnterMovieDetail"
            itemId = data.id
            itemName = data.title
        }.sendLog()
        val bundle = Bundle()
        bundle.putString("DATA", data.id)
        bundle.putString("MENU_ID", data.menuId)
        bundle.putString("PREVIOUS_SCREEN", previousScreen)
        bundle.putBoolean("ADD_BACKSTACK", true)

        refreshSportDetail(bundle)
    }

    // Pauses playback and stops auto-rotation before opening the list screen. The chapter list is
    // attached as DATA only when the section is the playlist, matched by its localized title.
    override fun onClickSectionLoadMore(sectionName: String) {
        player?.pause(false)
        stopAutoRotation()
        val bundle = Bundle().apply {
            putString("MENU_ID", menuID)
            putString("ITEM_ID", itemID)
            putString("CHAPTER_ID", chapterID)
            putString("TITLE", sectionName)
            if (sectionName == resources.getString(R.string.detail_playlist)) {
                putParcelableArrayList("DATA", listChapterSportItem)
            }
        }
        navigateToWithoutReplace("DETAIL_ALL_ITEM", bundle)
    }

    // Arguments are read before the models are built, because both factories take menuID and
    // itemID. The shared model comes from the activity, so its back stack outlives each reload and
    // this view.
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        isShowing = true
        // Get argument
        this.arguments?.let {
            menuID = it.getString("MENU_ID", "")
            itemID = it.getString("DATA", "")
            chapterID = it.getString("CHAPTER_ID", "")
            previousScreen = it.getString("PREVIOUS_SCREEN", "")
            appName = it.getString("APP_NAME", "")
        }

        viewModel = getViewModel(
                SportPlayerModel::class.java,
                BaseViewModelFactory {
                    SportPlayerModel(menuID = menuID, vodID = itemID)
                }
        )

        sharedViewModel = activity?.getViewModel(
                SharedDetailViewModel::class.java,
                BaseViewModelFactory {
                    SharedDetailViewModel(menuID = menuID, vodID = itemID)
                }
        )
        return inflateView(R.layout.fragment_detail_sport, container)
    }

    // Two one-shot checks per load. The first saves a bookmark once elapsed time reaches
    // _REALTIME_PLAY (default 30). The second writes a reset entry near the end: with maxDuration
    // 5400, currentTime 5350 and endTimeMovie 60, 50 ≤ 60, so watchedTime 0 is saved with
    // isContinueWatching false.
    override fun onElapseTimeChanged(time: Int) {
        if (!alreadyWatched) {
            if (time >= AppConfig.INSTANCE.sharedPreferences.getInt("_REALTIME_PLAY", 30)) {
                saveBookMarkForPlayingVideo()
                alreadyWatched = true
            }
        }

        if (player != null && !isAlreadyResetBookMark) {
            val timeLeft = player!!.maxDuration - player!!.currentTime
            if (timeLeft <= AppConfig.INSTANCE.endTimeMovie) {
                // Set before the write so later calls, and saveBookMarkForPlayingVideo, no longer
                // overwrite this reset entry.
                isAlreadyResetBookMark = true
                AppApplication.appViewModel.setLastChapter(
                        menuId = menuID,
                        itemId = itemID,
                        chapterId = chapterID,
                        type = typeDetailVOD.toType(),
                        watchedTime = 0.toString(),
                        timePlaying = player!!.elapseTime.toString(),
                        duration = player!!.maxDuration.toInt().toString(),
                        audioId = "",
                        subId = "",
                        seasonId = "0",
                        isContinueWatching = false,
                        isTrailer = false
                )
            }
        }
    }

    // The remaining teardown runs only after a close event set isCloseImmediately; a plain
    // fullscreen exit only runs the base handling.
    override fun onFullscreenExit(event: FullscreenExitEvent) {
        super.onFullscreenExit(event)
        if (isCloseImmediately) {
            player?.sendActionToLogHandler(PlayerEvent.STOP)
            LogCenter.destroyPlayingSession()
            remove(this)
        }
    }

    // Arguments arriving for an already shown screen always push the current item onto the back
    // stack before loading the new one.
    override fun onNewArgs(args: Bundle) {
        args?.putBoolean("ADD_BACKSTACK", true)
        refreshSportDetail(args)
    }

    override fun onExitPlaylistPlayer() {
    }

    override fun onPause() {
        super.onPause()
        saveBookMarkForPlayingVideo(isAlreadyInRecentWatch)
    }

    // timeBookMark is zeroed before saving.
    override fun onPlaybackFinished(event: PlaybackFinishedEvent) {
        timeBookMark = 0
        saveBookMarkForPlayingVideo()
    }

    override fun onSeeked(event: SeekedEvent) {
        if (isSaveBookMarkOnNextSeek) {
            saveBookMarkForPlayingVideo()
        }
        isSaveBookMarkOnNextSeek = true
    }

    // Order matters: the bookmark is saved and the old (menuID, itemID) pushed while the fields
    // still hold the old item, and only then are they overwritten from the bundle. A null bundle
    // changes nothing but clears castBoxName.
    fun refreshSportDetail(bundle: Bundle?) {
        relatedItemID = itemID

        bundle?.let { b ->
            if (b.getString("MENU_ID") == "") {
                b.putString("MENU_ID", menuID)
            }

            // Save book mark
            saveBookMarkForPlayingVideo()

            // unload player
            player?.apply {
                sendActionToLogHandler(PlayerEvent.STOP)
                unload()
                setIncomingInfo(IncomingInfo())
                showLoading(true)
            }

            if (b.getBoolean("ADD_BACKSTACK")) {
                sharedViewModel?.backStack?.push(Pair(menuID, itemID))
            }

            // Drops this fragment's current view models, so getViewModel below builds a new
            // SportPlayerModel with the new IDs rather than reusing the old one.
            viewModelStore.clear()
            // Get argument
            menuID = b.getString("MENU_ID", "")
            itemID = b.getString("DATA", "")
            chapterID = b.getString("CHAPTER_ID", "")
            previousScreen = b.getString("PREVIOUS_SCREEN", "")

            if (relatedItemID.isNotEmpty() && (relatedItemID != menuID)) {
                LogCenter.createPlayingSession()
            }
            viewModel = getViewModel(
                    SportPlayerModel::class.java,
                    BaseViewModelFactory {
                        SportPlayerModel(menuID = menuID, vodID = itemID)
                    }
            )

            // Resets the views to loading and observes the new model, whose sportDetail then
            // drives the chapter choice and link request.
            initViews()
            observeData()
        }
        castBoxName = ""
    }

    // Writes the current chapter and position only after a link has loaded and before the near-end
    // reset has happened. Any value the player cannot supply, because there is no player, is saved
    // as 0.
    fun saveBookMarkForPlayingVideo() {
        if (isGetLinkSuccess && !isAlreadyResetBookMark) {
            var currentTime = 0
            var currentAudio = 0
            var currentSubtitle = 0
            var elapseTime = 0
            var maxDuration = 0
            player?.apply {
                currentTime = this.currentTime.toInt()
                currentAudio = this.savedAudioId
                currentSubtitle = this.savedSubtitleId
                elapseTime = this.elapseTime
                maxDuration = this.maxDuration.toInt()
            }
            AppApplication.appViewModel.setLastChapter(
                    menuId = menuID,
                    itemId = itemID,
                    chapterId = chapterID,
                    type = typeDetailVOD.toType(),
                    watchedTime = currentTime.toString(),
                    timePlaying = elapseTime.toString(),
                    duration = maxDuration.toString(),
                    audioId = currentAudio.toString(),
                    subId = currentSubtitle.toString(),
                    seasonId = "0",
                    isContinueWatching = isAlreadyInRecentWatch,
                    isTrailer = false
            )
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Lets the next view register the detailRefresh observer again.
        isDetailRefreshObserved = false
    }
}
