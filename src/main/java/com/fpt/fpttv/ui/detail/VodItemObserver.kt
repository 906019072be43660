/*
 * Observer that turns a loaded VOD item into the detail screen. Each non-null item swaps the
 * loading and error views for the content, then copies the item's fields into DetailVODFragment,
 * its player and the chapter views. For PHIM_LE the first chapter is chosen and its link is
 * requested at once; for other types a default chapter is picked and passed to the fragment's
 * onChapterClick. Favorite, follow and package checks are then sent to DetailVodViewModel. The two
 * share state only through fragment fields, so chapterID must be set before checkPackage reads it.
 * Each requireView() call throws if the fragment has no view, so items must arrive while the view
 * exists.
 */
package com.fpt.fpttv.ui.detail

import android.content.res.Configuration
import android.util.DisplayMetrics
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.fpt.fpttv.classes.layoutmanager.CenterLayoutManager
import com.fpt.fpttv.classes.util.AppConfig
import com.fpt.fpttv.classes.util.extension.disable
import com.fpt.fpttv.classes.util.extension.enable
import com.fpt.fpttv.classes.util.extension.gone
import com.fpt.fpttv.classes.util.extension.invisible
import com.fpt.fpttv.classes.util.extension.visible
import com.fpt.fpttv.classes.view.CustomOverlapPlayerView
import com.fpt.fpttv.classes.view.EllipsizeTextView
import com.fpt.fpttv.classes.view.detail.ChapterListExpandedView
import com.fpt.fpttv.classes.view.detail.CustomChapterDownloadView
import com.fpt.fpttv.classes.view.detail.CustomChapterPlayerView
import com.fpt.fpttv.data.model.entity.ChapterItem
import com.fpt.fpttv.data.model.entity.ItemAnalyticsInfo
import com.fpt.fpttv.data.model.entity.PaidStatus
import com.fpt.fpttv.data.model.entity.TypeDetailVOD
import com.fpt.fpttv.data.model.entity.VODItem
import com.fpt.fpttv.data.model.other.toType
import com.fpt.fpttv.player.event.PlayerUIType
import com.fpt.fpttv.ui.offline.DatabaseManager
import com.fpt.fpttv.ui.offline.LocalCollection
import io.realm.Realm
import vn.belvelin.truyenhinh.foxy.R

/**
 * Holds the view model and the fragment for as long as it is registered, and writes straight into
 * the fragment's public fields and views.
 */
class VodItemObserver<T>(
    val viewModel: DetailVodViewModel,
    val detailFragment: DetailVODFragment
) : Observer<VODItem> {
    /**
     * A null item is ignored, so the screen keeps whatever state it already showed.
     */
    override fun onChanged(result: VODItem?) {
        if (result == null) return

        detailFragment.requireView().findViewById<ScrollView>(R.id.svDetailVOD).visible()
        detailFragment.requireView().findViewById<LinearLayout>(R.id.layoutDetailError).gone()
        detailFragment.requireView().findViewById<LinearLayout>(R.id.layoutErrorContent).gone()
        detailFragment.requireView().findViewById<CustomOverlapPlayerView>(R.id.overlapPlayerView)
            .gone()
        detailFragment.requireView().findViewById<LottieAnimationView>(R.id.lottieLoadingDetail)
            .cancelAnimation()
        detailFragment.requireView().findViewById<LinearLayout>(R.id.layoutLoading).gone()
        // Scrolls back to the top so a newly loaded item does not open at the previous scroll
        // offset.
        detailFragment.svDetail?.fullScroll(ScrollView.FOCUS_UP)

        val displayMetrics = DisplayMetrics()
        // getRealMetrics includes the system bars; if the fragment has no activity, the metrics
        // keep their default values.
        detailFragment.activity?.windowManager?.defaultDisplay?.getRealMetrics(displayMetrics)

        val orientation = detailFragment.resources.configuration.orientation
        // Takes the short edge of the screen: width in portrait, height in any other orientation.
        // Example: if the dimens resolve to 120 and 75 px, a 1080 px short edge gives 1080 - 120 -
        // 3*75 = 735 px for the on-player chapter row.
        val width = when (orientation) {
            Configuration.ORIENTATION_PORTRAIT -> displayMetrics.widthPixels
            else -> displayMetrics.heightPixels
        } -
                detailFragment.resources.getDimensionPixelSize(R.dimen.dp40) -
                detailFragment.resources.getDimensionPixelSize(R.dimen.dp25) -
                detailFragment.resources.getDimensionPixelSize(R.dimen.dp25) -
                detailFragment.resources.getDimensionPixelSize(R.dimen.dp25)

        detailFragment.requireView().findViewById<CustomChapterPlayerView>(R.id.layoutChapterListOnPlayer)
            ?.setRowRecyclerView(width)

        //region --- Layout Chapter List
        result.type?.let {
            detailFragment.typeDetailVOD = it
            when (it) {
                TypeDetailVOD.PHIM_LE -> {
                    detailFragment.requireView().findViewById<LinearLayout>(R.id.layoutChapterList)
                        .gone()
                }
                else -> {
                    val chapterList = detailFragment.requireView()
                        .findViewById<LinearLayout>(R.id.layoutChapterList)
                    chapterList.visible()
                    val rvChapter = detailFragment.requireView()
                        .findViewById<RecyclerView>(R.id.rvChapter)
                    // The layout manager is replaced on every item, but the decoration is added
                    // only once, because item decorations stack and a second copy would double the
                    // spacing.
                    rvChapter.layoutManager =
                        CenterLayoutManager(rvChapter.context, RecyclerView.HORIZONTAL, false)
                    rvChapter.adapter = detailFragment.adapterChapter
                    if (rvChapter.itemDecorationCount == 0) {
                        rvChapter.addItemDecoration(ChapterItemDecoration(rvChapter))
                    }
                }
            }
        }
        //endregion

        //region --- Button Favorite
        detailFragment.requireView().findViewById<RelativeLayout>(R.id.btnLike).isEnabled = true
        //endregion

        //region --- Item info
        detailFragment.apply {
            itemName = result.titleItem.title
            mpa = result.mpa
            itemTotalChapter = result.chapters.size
            // Stores the chapter count, keyed by itemID, so the offline collection knows how many
            // chapters the item has.
            DatabaseManager.setCollectionTotalChapter(
                itemID,
                itemTotalChapter
            )
        }
        //endregion
        //region --- Handle layout views
        detailFragment.requireView().findViewById<EllipsizeTextView>(R.id.titleMovie)
            .text = result.titleItem.title
        detailFragment.player?.setCastEnabled(true)

        detailFragment.setStreamLogo(result.listLogo, result.showLogo)

        detailFragment.posterUrl = result.image
        detailFragment.isFullChapter = result.isFullChapter
        //endregion

        //region --- Handle Rating & Category
        detailFragment.player?.setUIType(PlayerUIType.VOD)
        detailFragment.player?.setDetailAudiosInfo(result.audios)
        detailFragment.player?.setIsFullChapter(result.isFullChapter)
        // Negative audio and subtitle IDs are replaced by 9, so the player never stores a negative
        // saved ID.
        detailFragment.player?.savedAudioId = if (result.audioID < 0) 9 else result.audioID
        detailFragment.player?.savedSubtitleId = if (result.subID < 0) 9 else result.subID
        val category = result.titleItem.category
        detailFragment.category = result.titleItem.categoryForLog
        detailFragment.categoryOnly = result.titleItem.categoryOnly
        // Only the label is hidden for "N/A" or empty text; the else branch sets the text without
        // changing visibility.
        if (category == "N/A" || category.isEmpty()) {
            detailFragment.requireView().findViewById<TextView>(R.id.ratingMovie).gone()
        } else {
            detailFragment.requireView().findViewById<TextView>(R.id.ratingMovie).text = category
        }
        //endregion

        //region --- Handle Play Video
        detailFragment.lastChapter = result.lastChapter
        detailFragment.placeHoldUrl = result.placeholder?.image ?: ""
        // Copies into a new ArrayList so the adapter and the fragment get a list separate from
        // result.chapters.
        val chapters = ArrayList<ChapterItem>(result.chapters)
        // With no chapters all playback setup is skipped, but the favorite, follow and package
        // checks below still run.
        if (chapters.isNotEmpty()) {
            detailFragment.adapterChapter?.setData(chapters)

            //kiem tra co D2G player, cho phep download
            var anyD2G = false
            // return@forEach only ends the current lambda call, so the loop keeps going; the
            // outcome is the same as chapters.any { it.isD2G }.
            chapters.forEach {
                if (it.isD2G) {
                    anyD2G = true
                    return@forEach
                }
            }
            // isAllowD2G follows the chapters of the current item.
            detailFragment.isAllowD2G = anyD2G
            if (detailFragment.isAllowD2G)
                detailFragment.requireView().findViewById<RelativeLayout>(R.id.btnDownload).enable()
            else
                detailFragment.requireView().findViewById<RelativeLayout>(R.id.btnDownload)
                    .disable()

            detailFragment.dataChapterPlayer = ArrayList(chapters)
            var videoTitle = ""
            // Reads typeDetailVOD from the fragment, which was set from result.type above or kept
            // from an earlier item.
            if (detailFragment.typeDetailVOD == TypeDetailVOD.PHIM_LE) {
                detailFragment.isDisableFollow = true
                detailFragment.chapterID = chapters[0].id
                detailFragment.chapterItem = chapters[0]
                detailFragment.analyticsInfo = ItemAnalyticsInfo(
                    detailFragment.chapterID,
                    result.titleItem.title,
                    detailFragment.menuID,
                    detailFragment.itemID,
                    "DETAIL_VIDEO"
                )
                detailFragment.chapterVtt = chapters[0].vtt

                detailFragment.player?.showLoading(true)
                // The link request uses chapters[0].src together with the chapterID assigned just
                // above.
                viewModel.getLink(
                    chapters[0].src,
                    detailFragment.menuID,
                    detailFragment.itemID,
                    detailFragment.typeDetailVOD.toType(),
                    detailFragment.chapterID
                )
                detailFragment.player?.showChapter(false)
                detailFragment.player?.showNextChapter(false)

                // Detached copy of the downloaded collection of the current user, if any
                val currentItem = Realm.getDefaultInstance().use { realm ->
                    realm.where(LocalCollection::class.java)
                        .equalTo("userID", AppConfig.INSTANCE.accountId)
                        .equalTo("id", detailFragment.itemID)
                        .findFirst()
                        ?.let { realm.copyFromRealm(it) }
                }
                // The stored download state of the first chapter drives the download button; if
                // there is no stored collection or chapter, the button stays as enabled or
                // disabled above.
                val currentChapter = currentItem?.listChapter?.find {
                    it.id == chapters[0].id
                }
                currentChapter?.downloadState?.let {
                    detailFragment.updateDownloadButtonByStage(it)
                }
                videoTitle = result.titleItem.title
                detailFragment.placeHoldUrl = chapters[0].image
                detailFragment.creditList = chapters[0].listCredit
                // A PHIM_LE item plays just one chosen chapter, so it is always treated as the
                // final one.
                detailFragment.isFinalChapter = true
            } else {
                // Following is disabled when the series already has all its chapters.
                detailFragment.isDisableFollow = result.isFullChapter
                detailFragment.player?.setSeriesMovie(true)
                detailFragment.requireView().findViewById<ChapterListExpandedView>(R.id.layoutChapterListExpanded)?.let {
                    it.onChapterClick = detailFragment
                    it.setDataChapter(chapters)
                    // The expanded list is made invisible, so it keeps its layout space, while the
                    // on-player list below is gone.
                    it.invisible()
                }
                detailFragment.requireView().findViewById<CustomChapterPlayerView>(R.id.layoutChapterListOnPlayer)
                    ?.let {
                        it.setDataChapter(chapters)
                        it.gone()
                        it.setOnInteractListener(detailFragment)
                    }
                detailFragment.requireView()
                    .findViewById<CustomChapterDownloadView>(R.id.layoutChapterDownload)
                    ?.let {
                        it.listener = detailFragment
                        it.setData(
                            chapters,
                            detailFragment.itemID,
                            AppConfig.INSTANCE.profileId
                        )
                    }
                //region --- Select default chapter
                detailFragment.player?.showChapter(true)
                detailFragment.player?.showNextChapter(true)
                // A non-empty overrideChapter wins over the item's last watched chapter. The
                // returned index is used directly into chapters, so getIdxByLastChapter must give
                // a value inside 0 until chapters.size.
                val selectedIndex = if (detailFragment.overrideChapter.isNotEmpty()) {
                    detailFragment.getIdxByLastChapter(
                        chapters,
                        detailFragment.overrideChapter
                    )
                } else {
                    detailFragment.getIdxByLastChapter(chapters, result.lastChapter)
                }
                chapters[selectedIndex].let {
                    // The chapter fields are assigned after onChapterClick returns, so afterwards
                    // they hold the selected chapter.
                    detailFragment.onChapterClick(selectedIndex, it)
                    detailFragment.chapterID = it.id
                    detailFragment.chapterItem = it
                    videoTitle = it.name
                    detailFragment.placeHoldUrl = it.image
                    detailFragment.creditList = it.listCredit
                    // Compares ids with the last chapter. Example: with 10 chapters and index 9
                    // selected, the ids match and isFinalChapter is true.
                    detailFragment.isFinalChapter = chapters.last().id == it.id
                }
            }
            //endregion
            detailFragment.setVideoTitle(videoTitle)

            // Both branches overwrite placeHoldUrl with the chosen chapter's image, so the poster
            // follows that chapter and not result.placeholder.
            detailFragment.player?.setPoster(detailFragment.placeHoldUrl)
        }
        //endregion
        //region --- Handle Like Feature
        viewModel.checkFavorite(detailFragment.menuID, detailFragment.itemID)
        // These checks run for every item, including one with no chapters.
        viewModel.checkFollow(detailFragment.menuID, detailFragment.itemID)
        //endregion
        //region --- Handle scroll up/down player
        // The overlay's collapse key leaves the screen, and its package check result shows the
        // register notice (DetailVodCollapseListener).
        detailFragment.requireView().findViewById<CustomOverlapPlayerView>(R.id.overlapPlayerView)
            ?.let { it.onCollapseClickListener = DetailVodCollapseListener(it, detailFragment) }
        //endregion
        //region --- Handle show overlap player
        if (result.status == PaidStatus.UNPAID || result.status == PaidStatus.PAID) {
            viewModel.checkPackage(
                detailFragment.menuID.toIntOrNull()
                    ?: 0,
                detailFragment.itemID.toIntOrNull()
                    ?: 0,
                detailFragment.chapterID.toIntOrNull()
                    ?: 0,
                result.packageId ?: ""
            )
        } else {
            detailFragment.requireView()
                .findViewById<CustomOverlapPlayerView>(R.id.overlapPlayerView).gone()
        }

    }
}
