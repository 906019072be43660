/*
 * Plays one trailer in full screen. onCreateView reads the menu, item, previous-screen and trailer
 * arguments, builds the analytics info and asks the view model for the video link. When the link
 * arrives, the observer builds the log record for the trailer log handler and starts playback if
 * the source is not empty. Close, PiP and fullscreen-toggle events leave full screen, and
 * next-chapter events request the same trailer link again. On leaving full screen, the playback
 * position is saved for the chapter and the shared detail model is told to resume.
 */
package com.fpt.fpttv.ui.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer

import com.bitmovin.player.api.event.data.FullscreenExitEvent
import com.fpt.fpttv.classes.base.BaseFullScreenPlayerFragment
import com.fpt.fpttv.classes.base.BaseViewModelFactory
import com.fpt.fpttv.classes.base.DetailState
import com.fpt.fpttv.classes.log.playerloghandler.TrailerLogHandler
import com.fpt.fpttv.classes.util.extension.getViewModel
import com.fpt.fpttv.classes.util.extension.inflateView
import com.fpt.fpttv.data.model.entity.ItemAnalyticsInfo
import com.fpt.fpttv.data.model.entity.LogDataInfo
import com.fpt.fpttv.data.model.entity.TrailerItem
import com.fpt.fpttv.player.event.PlayerUIEvent
import com.fpt.fpttv.player.event.PlayerUIType
import com.fpt.fpttv.player.loghandler.PlayerLogHandler

import vn.belvelin.truyenhinh.foxy.R

class TrailerPlayerFragment: BaseFullScreenPlayerFragment() {

    private lateinit var viewModel: TrailerPlayerModel
    private var menuID: String = ""
    private var itemID: String = ""
    private var previousScreen: String = ""
    private var sharedViewModel : SharedDetailViewModel? = null
    private var trailerData: TrailerItem? = null
    private var analyticsInfo: ItemAnalyticsInfo? = null
    private var trailerLogHandler: TrailerLogHandler? = null
    /**
     * This is assigned only inside the link observer, so reading it before the first link arrives
     * would throw.
     */
    private lateinit var logDataInfo: LogDataInfo

    /**
     * This holds the trailer id set in onCreateView. If it is empty or "0", saving the position on
     * exit is skipped.
     */
    private var lastChapter: String = ""

    /**
     * Each call creates a new handler and keeps it, so the link observer can pass it the next log
     * info.
     */
    override fun getPlayerLogHandler(): PlayerLogHandler {
        trailerLogHandler = TrailerLogHandler()
        return trailerLogHandler!!
    }

    override fun initViews() {
        super.initViews()
        player?.playerUI?._settingState?.postValue(true)
        val title = trailerData?.name ?: ""
        setVideoTitle(title)
        player?.setAutoPlay(true)
        player?.enterFullscreen()
    }

    override fun observeData() {
        viewModel.detailState.observe(viewLifecycleOwner, Observer {
            when(it) {
                DetailState.ERROR -> {
                    player?.exitFullscreen()
                }
                else -> {}
            }
        })
        // A null link is ignored. Each non-null link gets the trailer's vtt, or an empty string if
        // there is none, before it is logged and played.
        viewModel.detailLinkVideo.observe(viewLifecycleOwner, {
            it?.apply {
                vtt = trailerData?.vtt ?: ""

                player?.savedAudioId = 9
                player?.savedSubtitleId = 9
                logDataInfo = LogDataInfo(previousScreen, menuID, itemID,trailerData?.name ?: "",lastChapter, src,trailerData?.type ?: "0", "Trailer", false, "", "", false)
                trailerLogHandler?._nextInfo = logDataInfo
                player?.setAutoPlay(true)
                // The non-null assertion depends on analyticsInfo, which onCreateView sets in the
                // same trailerData block that requests the link. A link can therefore only come
                // with analytics present.
                if(this.src != "") {
                    player?.setUIType(PlayerUIType.TRAILER)
                    playVideo(it, analyticsInfo!!)
                }
            }
        })
    }

    override fun onActionReceived(event: PlayerUIEvent) {
        when(event) {
            PlayerUIEvent.TOGGLE_PIP, PlayerUIEvent.CLOSE -> {
                player?.exitFullscreen()
            }
            PlayerUIEvent.TOGGLE_FULLSCREEN, PlayerUIEvent.TOGGLE_FULL_SCREEN -> {
                player?.exitFullscreen()
            }
            // This does nothing when trailerData is null. Otherwise it re-requests the current
            // trailer's link, so the observer plays the same trailer again.
            PlayerUIEvent.NEXT_BTN, PlayerUIEvent.PLAYER_NEXT_CHAPTER -> {
                trailerData?.let {trailer ->
                    viewModel.getLinkVideo(trailer.src, menuID, itemID, trailer.type, trailer.id, trailer.isTrailer)
                }
            }
            else -> {}
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        arguments?.apply {
            menuID = getString("MENU_ID", "")
            itemID = getString("DATA", "")
            previousScreen = getString("PREVIOUS_SCREEN", "")
            trailerData = getParcelable("TRAILER_DATA")
        }

        viewModel = getViewModel(
            TrailerPlayerModel::class.java,
            BaseViewModelFactory { TrailerPlayerModel() })

        // This model is scoped to the activity, so the detail screen can observe the detailResume
        // value posted on exit.
        sharedViewModel = activity?.getViewModel(SharedDetailViewModel::class.java, BaseViewModelFactory { SharedDetailViewModel(null, null) })

        // This block is empty, so the check has no effect.
        if(itemID.isNotEmpty() && menuID.isNotEmpty()) {
        }

        trailerData?.apply {
            lastChapter = id
            analyticsInfo = ItemAnalyticsInfo(id, name, menuID, itemID, "DETAIL_RELATED_VIDEO")
            viewModel.getLinkVideo(src, menuID, itemID, type, id, isTrailer)
        }
        return inflateView(R.layout.fragment_fullscreen_player, container)
    }

    override fun onFullscreenExit(event: FullscreenExitEvent) {
        if(lastChapter != "" && lastChapter != "0") {
            // Values the player cannot supply fall back to 0. For example, with a null player,
            // every position field is sent as "0".
            val currTime = player?.currentTime?.toInt() ?: 0
            val aID = (player?.savedAudioId ?: 0).toInt()
            val sID = (player?.savedSubtitleId ?: 0).toInt()
            val elapseTime = player?.elapseTime ?: 0
            val maxTime = player?.maxDuration?.toInt() ?: 0
            viewModel.setLastChapter(menuID,itemID, lastChapter, trailerData?.type ?: "0", currTime.toString(), elapseTime.toString(), maxTime.toString(), aID.toString(), sID.toString(), "0", false, trailerData?.isTrailer ?: false)
        }
        // This is posted whether or not a position was saved.
        sharedViewModel?.detailResume?.postValue(1)
        super.onFullscreenExit(event)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
