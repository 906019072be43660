/*
 * Shows the detail screen for a video-on-demand item and drives its player, chapter lists, related
 * sections and download button. When the base class hands over a loaded item, onDetailLoading
 * posts its parts into the view model's LiveData, and the observers registered in observeData turn
 * those values into views. A successful link result is the one path that starts playback. All
 * three chapter views report taps to viewModelDetail.selectChapter, and mDetailChapterTrigger
 * keeps their highlighted chapter in sync. observeData and the listeners read viewModelDetail,
 * which initViews assigns, so initViews has to run first.
 */
package com.fpt.fpttv.ui.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.lifecycle.Observer

import com.bitmovin.player.api.event.data.FullscreenExitEvent
import com.fpt.fpttv.classes.log.LogCenter
import com.fpt.fpttv.classes.util.extension.remove
import com.fpt.fpttv.classes.util.extension.inflateView
import com.fpt.fpttv.classes.util.extension.visible
import com.fpt.fpttv.classes.util.extension.gone
import com.fpt.fpttv.classes.util.extension.invisible
import com.fpt.fpttv.classes.util.extension.enable
import com.fpt.fpttv.classes.util.extension.disable
import com.fpt.fpttv.classes.util.extension.fadeIn
import com.fpt.fpttv.classes.util.extension.fadeOut
import com.fpt.fpttv.classes.util.extension.sendLog
import com.fpt.fpttv.classes.view.CustomOtherVideoSection
import com.fpt.fpttv.classes.view.CustomOverlapPlayerView
import com.fpt.fpttv.classes.view.CustomSnackbar
import com.fpt.fpttv.classes.view.detail.ChapterListExpandedView
import com.fpt.fpttv.classes.view.detail.CustomChapterHorizontalView
import com.fpt.fpttv.classes.view.detail.CustomChapterPlayerView
import com.fpt.fpttv.data.model.entity.ChapterItem
import com.fpt.fpttv.data.model.entity.DetailButtonState
import com.fpt.fpttv.data.model.entity.HomeItem
import com.fpt.fpttv.data.model.entity.IntroductionItem
import com.fpt.fpttv.data.model.entity.ItemAnalyticsInfo
import com.fpt.fpttv.data.model.entity.LinkItem
import com.fpt.fpttv.data.model.entity.TitleItem
import com.fpt.fpttv.data.model.entity.TypeDetailVOD
import com.fpt.fpttv.data.model.entity.VODItem
import com.fpt.fpttv.data.model.other.toType
import com.fpt.fpttv.data.model.other.structure.Resource
import com.fpt.fpttv.data.model.other.structure.Status
import com.fpt.fpttv.data.model.response.ResponseCheckPackage
import com.fpt.fpttv.player.event.PlayerEvent
import com.fpt.fpttv.player.event.PlayerUIType

import kotlinx.android.synthetic.main.fragment_detail_vod.*
import vn.belvelin.truyenhinh.foxy.R

/**
 * Acts as the interactive listener of both related-video sections, so their taps come back through
 * onClickSectionItem and onClickSectionLoadMore.
 */
class DetailVODFragment2 : BaseDetailFragment2<VODItem>(), CustomOtherVideoSection.InteractiveListener {

    /**
     * Read in onFullscreenExit: if it is false while playback began in fullscreen, leaving
     * fullscreen removes this fragment instead of returning to the detail. It is reset to true on
     * every other fullscreen exit.
     */
    var isBackToDetail = true

    /**
     * Typed view of the base viewModel. Reading it before initViews assigns it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewModelDetail: DetailVODViewModel2

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The snackbar is anchored to the container, so this needs a non-null container; a null
        // one throws NullPointerException here.
        customSnackBar = CustomSnackbar.make(container!!, 0)
        return inflateView(R.layout.fragment_detail_vod, container)
    }

    override fun initViews() {
        super.initViews()
        // Throws ClassCastException if the base class was given any other view-model type.
        viewModelDetail = viewModel as DetailVODViewModel2

        // Starts as a non-series player; mDetailPlayerSeriesMovie switches this to true once a
        // multi-chapter item loads.
        player?.setSeriesMovie(false)

        rlListAction.visible()

        dividerBottomControl.visible()

        tvNoticeEvent.gone()

        // Left blank and visible until the mDetailTitle observer fills in the category or hides
        // it.
        ratingMovie.text = ""
        ratingMovie.visible()

        tvDownload.text = getString(R.string.download)
        // Download icon drawable
        ivDownload.setImageResource(2131231086)
        ivDownload.visible()

        animDownloadingIcon.gone()

        // Anchors the label to the end of the icon so the text sits beside it.
        val params = tvDownload.layoutParams as RelativeLayout.LayoutParams
        params.addRule(RelativeLayout.END_OF, R.id.ivDownload)
        tvDownload.layoutParams = params

        // Stays disabled until mDetailDownloadState reports ACTIVE or VISIBLE.
        btnDownload.disable()
        btnDownload.setOnClickListener {
            // When the permission check fails, nothing further happens; otherwise a detail log
            // with logId "5" records the download key press.
            if (!checkDownloadPermission()) return@setOnClickListener
            viewModel.createDetailLog().apply {
                logId = "5"
                screen = "FunctionKey"
                event = "Download"
            }.sendLog()
        }

        // In the horizontal strip, a tap selects a chapter directly, and "view more" opens the
        // expanded list with a fade.
        layoutChapterHorizontalList?.let {
            it.setOnInteractListener(object : CustomChapterHorizontalView.ChapterHorizontalInteractListener {
                override fun onClickChapter(pos: Int, chapter: ChapterItem) {
                    viewModelDetail.selectChapter(pos, chapter)
                }

                override fun onClickViewMore() {
                    layoutChapterListExpanded.fadeIn()
                    layoutChapterListExpanded.show()
                }
            })
        }

        layoutChapterListExpanded?.let {
            it.setOnInteractListener(object : ChapterListExpandedView.ChapterExpandedInteractListener {
                override fun onClickChapter(pos: Int, chapter: ChapterItem) {
                    // Syncs the horizontal strip directly before telling the view model, so the
                    // strip matches the choice made in the expanded list.
                    layoutChapterHorizontalList?.setSelectedChapter(pos, chapter)
                    viewModelDetail.selectChapter(pos, chapter)
                }
            })
        }

        layoutChapterListOnPlayer?.let {
            it.setOnInteractListener(object : CustomChapterPlayerView.ChapterPlayerInteractListener {
                override fun onClickChapter(pos: Int, chapter: ChapterItem) {
                    viewModelDetail.selectChapter(pos, chapter)
                }

                // Closing the on-player chapter list resumes playback.
                override fun onClickClose() {
                    play()
                }
            })
        }
    }

    override fun observeData() {
        super.observeData()
        viewModelDetail.apply {
            mDetailTitle.observe(viewLifecycleOwner, Observer { data ->
                val title = data as TitleItem
                titleMovie.text = title.title
                // A category of "N/A" or an empty one hides the rating; the view is not shown
                // again here once hidden.
                if (title.category == "N/A" || title.category.isEmpty())
                    ratingMovie.gone()
                else ratingMovie.text = title.category
            })

            mDetailIntro.observe(viewLifecycleOwner, Observer { data ->
                val intro = data as IntroductionItem
                tvDescription.setText(intro.lead, true)

                tvDirectorContent.text = intro.director

                // Joins names with ", " and leaves no separator after the last one. For example,
                // actors A, B and C give "A, B, C", and an empty list gives "", which then hides
                // the actor row.
                var actorName = ""
                intro.actors.forEach { actor ->
                    if (actor == intro.actors.last())
                        actorName += actor.name
                    else actorName += "${actor.name}, "
                }

                tvActorContent.text = actorName

                // "N/A" or empty text hides both the label and its content; any other value shows
                // both.
                if (tvDirectorContent.text == "N/A" || tvDirectorContent.text.isEmpty()) {
                    tvDirector.gone()
                    tvDirectorContent.gone()
                } else {
                    tvDirector.visible()
                    tvDirectorContent.visible()
                }

                if (tvActorContent.text == "N/A" || tvActorContent.text.isEmpty()) {
                    tvActor.gone()
                    tvActorContent.gone()
                } else {
                    tvActor.visible()
                    tvActorContent.visible()
                }
            })

            // Only ACTIVE or VISIBLE enables the button; null, INVISIBLE and any other state
            // disable it.
            mDetailDownloadState.observe(viewLifecycleOwner, Observer { data ->
                if (data != null && (data == DetailButtonState.ACTIVE || data == DetailButtonState.VISIBLE)) {
                    /// Download button
                    btnDownload.enable()
                } else {
                    btnDownload.disable()
                }
            })

            // A single-chapter item needs no chapter picker, so both lists are hidden.
            mDetailSingleChapter.observe(viewLifecycleOwner, Observer { data ->
                layoutChapterListExpanded?.gone()
                layoutChapterHorizontalList?.gone()
            })

            // The expanded and on-player lists get their data but stay invisible until opened;
            // only the horizontal strip is shown.
            mDetailMultiChapter.observe(viewLifecycleOwner, Observer { data ->
                val dataChapter = data as List<ChapterItem>
                layoutChapterListExpanded?.let {
                    it.setDataChapter(dataChapter)
                    it.invisible()
                }
                layoutChapterListOnPlayer?.let {
                    it.setDataChapter(dataChapter)
                    it.invisible()
                }
                layoutChapterHorizontalList?.let {
                    it.setDataChapter(dataChapter)
                    it.visible()
                }
            })

            // A null trigger is ignored. Otherwise the same position and chapter are pushed to all
            // three views so they highlight the same entry.
            mDetailChapterTrigger.observe(viewLifecycleOwner, Observer { data ->
                val chapter = data ?: return@Observer
                layoutChapterHorizontalList?.setSelectedChapter(chapter.pos, chapter.chapter)
                layoutChapterListExpanded?.setSelectedChapter(chapter.pos, chapter.chapter)
                layoutChapterListOnPlayer?.setSelectedChapter(chapter.pos, chapter.chapter)
            })

            detailRelatedVideo.observe(viewLifecycleOwner, Observer { data ->
                val rlVData = data
                rlVData?.let {
                    lLayoutRelatedVideoSection?.let {
                        // Registers this fragment so taps in the section reach onClickSectionItem.
                        it.interactiveListener = this@DetailVODFragment2
                        it.setDataForSection(rlVData, true)
                    }
                }
            })

            detailRelatedLikeVideo.observe(viewLifecycleOwner, Observer { data ->
                val rlLData = data
                rlLData?.let {
                    lLayoutRelatedLikeSection?.let {
                        it.interactiveListener = this@DetailVODFragment2
                        it.setDataForSection(rlLData, false)
                    }
                }
            })

            detailLink.observe(viewLifecycleOwner, Observer { data ->
                val res = data as Resource<*>?
                res?.let {
                    // Only a SUCCESS result with a non-empty src starts playback; loading and
                    // error results are ignored here. The analytics info takes the title from the
                    // title view filled by mDetailTitle, and it passes itemID in two slots.
                    if (res.status == Status.SUCCESS) {
                        val linkData = res.data as LinkItem?
                        linkData?.let {
                            if (linkData.src != "")
                                playVideo(
                                    linkData,
                                    ItemAnalyticsInfo(
                                        this@DetailVODFragment2.itemID,
                                        titleMovie.text.toString(),
                                        this@DetailVODFragment2.menuID,
                                        this@DetailVODFragment2.itemID,
                                        "DETAIL_VIDEO"
                                    ),
                                    false,
                                    false
                                )
                        }
                    }
                }
            })

            // Set to true by onDetailLoading for multi-chapter items.
            mDetailPlayerSeriesMovie.observe(viewLifecycleOwner, Observer { data ->
                val bool = data as Boolean
                player?.setSeriesMovie(bool)
            })
        }
    }

    /**
     * Only items with relatedVideo false navigate. They log the open, then reload this fragment
     * with the item's id and menu, the previous screen, the auto-play flag and ADD_BACKSTACK true.
     * Items with relatedVideo true do nothing here.
     */
    override fun onClickSectionItem(pos: Int, data: HomeItem, relatedVideo: Boolean, isAutoPlay: Boolean) {
        data?.let {
            if (!relatedVideo) {
                val logInfo = LogCenter.createLogOpenDetail().apply {
                    this.appName = "DETAIL"
                    this.appId = data.menuId
                    this.screen = "RelatedDetail"
                    this.event = "EnterMovieDetail"
                    this.itemId = data.id
                    this.itemName = data.title
                }
                logInfo.sendLog()

                val bundle = Bundle()
                bundle.putString("DATA", data.id)
                bundle.putString("MENU_ID", data.menuId)
                bundle.putString("PREVIOUS_SCREEN", previousScreen)
                bundle.putBoolean("AUTO_PLAY", isAutoPlay)
                bundle.putBoolean("ADD_BACKSTACK", true)
                refreshDetail(bundle)
            }
        }
    }

    /**
     * Opening a full section pauses the player and stops auto rotation so the device does not
     * rotate while the section is shown.
     */
    override fun onClickSectionLoadMore(sectionName: String) {
        player?.pause(false)
        stopAutoRotation()
    }

    /**
     * Shows the loading animation inside the error container while the detail scroll view and
     * overlay player are hidden.
     */
    override fun onDetailStart() {
        svDetailVOD.gone()
        layoutDetailError.visible()
        layoutErrorContent.gone()
        overlapPlayerView.gone()
        layoutLoading.visible()
        lottieLoadingDetail.playAnimation()
    }

    /**
     * Shows the error content with a placeholder overlay player. Its collapse button goes back
     * through onBackPressed, and its other callbacks do nothing.
     */
    override fun onDetailError() {
        svDetailVOD.gone()
        layoutDetailError.visible()
        layoutErrorContent.visible()
        overlapPlayerView?.let { view ->
            view.noticeMessage = ""
            view.onCollapseClickListener = (object : CustomOverlapPlayerView.OnCollapseClickListener {
                override fun onClick() {
                    onBackPressed()
                }

                override fun onEventCheckTick() { }

                override fun onCountdownFinished() { }

                override fun onCheckPackageFinished(checkResult: ResponseCheckPackage) { }
            })
            view.showPlaceHolderBackground()
            view.visible()
        }
        lottieLoadingDetail.cancelAnimation()
        layoutLoading.gone()
    }

    /**
     * The data parameter is shadowed: the item is read again from detailStatus, and if that is
     * null, only the three trailing requests are posted. postValue delivers each value later on
     * the main thread, so the observers run after this method returns.
     */
    override fun onDetailLoading(data: VODItem) {
        val dataRaw = viewModelDetail.detailStatus.value?.data
        dataRaw?.let {
            val data = dataRaw as VODItem?
            data?.let {
                viewModelDetail.mDetailTitle.postValue(data.titleItem)
                viewModelDetail.mDetailIntro.postValue(data.introductionItem)

                val chapters = data.chapters
                // Chapter to start with: the last watched one, otherwise the first
                val selectedChapter = viewModelDetail.vodRepository.getChapterFromLastChapter(viewModelDetail.itemID, data.lastChapter, chapters)
                // Records the chosen chapter's id on the view model.
                viewModelDetail.chapterID = selectedChapter.chapter.id

                val title: String
                val nextChapter: Boolean
                // PHIM_LE is treated as a single-chapter item: the player title is the item title,
                // follow is hidden, and there is no next chapter. Every other type is a series:
                // the player title is the chapter name, the full list and current selection are
                // published, and a follow check is requested.
                if (data.type == TypeDetailVOD.PHIM_LE) {

                    viewModelDetail.mDetailSingleChapter.postValue(selectedChapter)

                    /// Update title
                    title = data.titleItem.title

                    viewModelDetail.mDetailFollowState.postValue(DetailButtonState.INVISIBLE)

                    nextChapter = false
                } else {

                    viewModelDetail.mDetailPlayerSeriesMovie.postValue(true)
                    viewModelDetail.mDetailMultiChapter.postValue(chapters)
                    viewModelDetail.mDetailChapterTrigger.postValue(selectedChapter)

                    /// Update title
                    title = selectedChapter.chapter.name

                    viewModelDetail.mDetailFollowCheck.postValue(Bundle())

                    nextChapter = true
                }

                /// Update Poster
                viewModelDetail.mDetailPlayerPoster.postValue(selectedChapter.chapter.image)

                /// Update Player Info
                viewModelDetail.mDetailPlayerUIType.postValue(PlayerUIType.VOD)

                viewModelDetail.mDetailPlayerAudiosInfo.postValue(data.audios)

                viewModelDetail.mDetailPlayerLoading.postValue(true)

                viewModelDetail.mDetailPlayerChapterNext.postValue(nextChapter)

                viewModelDetail.mDetailPlayerTitle.postValue(title)

                viewModelDetail.mDetailPlayerFullChapter.postValue(data.isFullChapter)

                /// Call link
                viewModelDetail.mDetailLink.postValue(Bundle().apply {
                    this.putString("DETAIL_LINK_SRC", selectedChapter.chapter.src)
                    this.putString("DETAIL_LINK_TYPE", data.type.toType())
                })

                // ACTIVE enables the download button; INVISIBLE makes the observer disable it.
                if (viewModelDetail.vodRepository.isShowDownload(chapters)) {
                    viewModelDetail.mDetailDownloadState.postValue(DetailButtonState.ACTIVE)
                }
                else viewModelDetail.mDetailDownloadState.postValue(DetailButtonState.INVISIBLE)

            }
        }

        // These three requests are posted even when no item data was found.
        viewModelDetail.mDetailFavoriteCheck.postValue(Bundle())
        viewModelDetail.mDetailRelatedVideo.postValue(Bundle())
        viewModelDetail.mDetailRelatedLikeVideo.postValue(Bundle())
    }

    /**
     * On refresh, the expanded chapter list and the "like" section are reset so stale entries from
     * the previous item are not shown.
     */
    override fun onDetailRefresh() {
        layoutChapterListExpanded?.reInitView()
        lLayoutRelatedLikeSection?.initView()
    }

    /**
     * Swaps the loading or error layers for the detail scroll view and scrolls it back to the top.
     */
    override fun onDetailLoaded() {
        svDetailVOD.visible()
        layoutDetailError.gone()
        layoutErrorContent.gone()
        overlapPlayerView.gone()
        lottieLoadingDetail.cancelAnimation()
        layoutLoading.gone()
        svDetailVOD.fullScroll(View.FOCUS_UP)
    }

    /**
     * Returns false when it used the back press to close a visible on-player chapter list and
     * resume playback. Otherwise it returns true.
     */
    override fun fullscreenBackHandler(): Boolean {
        layoutChapterListOnPlayer?.let {
            if (layoutChapterListOnPlayer.visibility == View.VISIBLE) {
                layoutChapterListOnPlayer.gone()
                play()
                return false
            }
        }
        return true
    }

    /**
     * Closes only the first open overlay, in this order: expanded chapter list, introduction,
     * chapter download (which also resumes playback), then portrait settings. Each returns false;
     * only when none is open does the press reach onExitDetail.
     */
    override fun backHandler(): Boolean {
        return when {
            layoutChapterListExpanded.visibility == View.VISIBLE -> {
                layoutChapterListExpanded.fadeOut()
                false
            }
            layoutIntroductionDetail.visibility == View.VISIBLE -> {
                layoutIntroductionDetail.fadeOut()
                false
            }
            layoutChapterDownload.visibility == View.VISIBLE -> {
                play()
                layoutChapterDownload.fadeOut()
                false
            }
            playerUISettingPortrait.isShowing() -> {
                playerUISettingPortrait.hide()
                false
            }
            else -> {
                onExitDetail()
            }
        }
    }

    /**
     * Always stops the playing log session. If the shared back stack has an entry, the detail
     * reloads with it and returns false; otherwise it returns true. Unlike onClickSectionItem and
     * onNewArgs, this bundle does not set ADD_BACKSTACK.
     */
    fun onExitDetail(): Boolean {
        player?.sendActionToLogHandler(PlayerEvent.STOP)
        LogCenter.destroyPlayingSession()
        sharedViewModel?.let { vm ->
            if (vm.backStack.isNotEmpty()) {
                val bundle = Bundle()
                val backData = vm.backStack.pop()
                // The popped pair holds the menu id first and the item id second.
                bundle.putString("DATA", backData.second)
                bundle.putString("MENU_ID", backData.first)
                refreshDetail(bundle)
                return false
            }
        }

        return true
    }

    /**
     * Removes the fragment only if playback began in fullscreen and isBackToDetail is false.
     * Otherwise it restores the flag, repositions the horizontal strip and fades out a visible
     * on-player chapter list.
     */
    override fun onFullscreenExit(event: FullscreenExitEvent) {
        super.onFullscreenExit(event)
        if (startFullScreen && !isBackToDetail) {
            player?.sendActionToLogHandler(PlayerEvent.STOP)
            LogCenter.destroyPlayingSession()
            remove(this@DetailVODFragment2)
            return
        }

        isBackToDetail = true
        layoutChapterHorizontalList?.updatePosition()

        if (layoutChapterListOnPlayer.visibility == View.VISIBLE) layoutChapterListOnPlayer.fadeOut()
    }

    /**
     * New arguments always ask for the current item to be kept on the back stack before the detail
     * reloads.
     */
    override fun onNewArgs(args: Bundle) {
        args?.putBoolean("ADD_BACKSTACK", true)
        refreshDetail(args)
    }

    /**
     * This screen always allows auto rotation.
     */
    override fun isAutoRotationEnabled(): Boolean {
        return true
    }

    /**
     * Adds nothing beyond the base class teardown.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

}
