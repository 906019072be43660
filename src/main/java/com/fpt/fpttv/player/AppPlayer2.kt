/*
 * Hosts a Bitmovin player inside a FrameLayout with a subtitle view, a custom control overlay and
 * a settings panel, and passes playback, credit and fullscreen state on to the app's listeners.
 * Construction builds the views in stacking order and registers lazily built event listeners on
 * the player. setSource turns a URL into a DRM-configured SourceItem, loads it and keeps a copy of
 * the credit ranges. handleCreditAt matches a playback second against those ranges and hands the
 * result to setCreditItem, which reports and draws only changes. Audio and subtitle menus are
 * built from the track arrays using saved indexes, falling back to tracks tagged "vi" or marked
 * default.
 */
package com.fpt.fpttv.player

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import com.bitmovin.analytics.BitmovinAnalyticsConfig
import com.bitmovin.analytics.bitmovin.player.BitmovinPlayerCollector
import com.bitmovin.player.BitmovinPlayer
import com.bitmovin.player.BitmovinPlayerView
import com.bitmovin.player.BitmovinSubtitleView
import com.bitmovin.player.api.event.data.FullscreenEnterEvent
import com.bitmovin.player.api.event.data.FullscreenExitEvent
import com.bitmovin.player.api.event.listener.OnAudioChangedListener
import com.bitmovin.player.api.event.listener.OnAudioPlaybackQualityChangedListener
import com.bitmovin.player.api.event.listener.OnDestroyListener
import com.bitmovin.player.api.event.listener.OnDownloadFinishedListener
import com.bitmovin.player.api.event.listener.OnErrorListener
import com.bitmovin.player.api.event.listener.OnMutedListener
import com.bitmovin.player.api.event.listener.OnPausedListener
import com.bitmovin.player.api.event.listener.OnPlaybackFinishedListener
import com.bitmovin.player.api.event.listener.OnPlayingListener
import com.bitmovin.player.api.event.listener.OnReadyListener
import com.bitmovin.player.api.event.listener.OnRenderFirstFrameListener
import com.bitmovin.player.api.event.listener.OnSeekedListener
import com.bitmovin.player.api.event.listener.OnSourceLoadedListener
import com.bitmovin.player.api.event.listener.OnSourceUnloadedListener
import com.bitmovin.player.api.event.listener.OnSubtitleChangedListener
import com.bitmovin.player.api.event.listener.OnTimeChangedListener
import com.bitmovin.player.api.event.listener.OnTimeShiftListener
import com.bitmovin.player.api.event.listener.OnUnmutedListener
import com.bitmovin.player.api.event.listener.OnVideoPlaybackQualityChangedListener
import com.bitmovin.player.config.PlayerConfiguration
import com.bitmovin.player.config.StyleConfiguration
import com.bitmovin.player.config.live.LiveConfiguration
import com.bitmovin.player.config.live.LowLatencyConfiguration
import com.bitmovin.player.config.media.SourceItem
import com.bitmovin.player.config.track.AudioTrack
import com.bitmovin.player.config.track.SubtitleTrack
import com.bitmovin.player.offline.OfflineSourceItem
import com.bitmovin.player.ui.FullscreenHandler
import com.fpt.fpttv.classes.application.AppApplication
import com.fpt.fpttv.classes.util.AppConfig
import com.fpt.fpttv.data.model.entity.CreditItem
import com.fpt.fpttv.data.model.entity.CreditType
import com.fpt.fpttv.data.model.entity.ItemAnalyticsInfo
import com.fpt.fpttv.player.drm.model.DRMInfo
import com.fpt.fpttv.player.drm.util.TodayDRMUtil
import com.fpt.fpttv.player.event.PlayerEvent
import com.fpt.fpttv.player.event.PlayerUIEvent
import com.fpt.fpttv.player.event.PlayerUIRotationState
import com.fpt.fpttv.player.event.PlayerUIType
import com.fpt.fpttv.player.event.UISettingItem
import com.fpt.fpttv.player.listener.PlayerListener
import com.fpt.fpttv.player.listener.PlayerNetworkListener
import com.fpt.fpttv.player.listener.PlayerUIListener
import com.fpt.fpttv.player.loghandler.PlayerLogHandler
import com.fpt.fpttv.player.model.IncomingInfo
import com.fpt.fpttv.player.model.LogoEntity
import com.fpt.fpttv.player.model.LogoTimer
import com.fpt.fpttv.player.model.PlayerError
import com.fpt.fpttv.player.screenhandler.BaseFullscreenHandler
import com.fpt.fpttv.player.util.PlayerSettingUtil
import com.fpt.fpttv.player.view.LoadingState
import com.fpt.fpttv.player.view.PlayerUISettingView
import com.fpt.fpttv.player.view.PlayerUIView
import com.fpt.fpttv.player.view.UISettingView
import com.google.android.exoplayer2.drm.UnsupportedDrmException
import com.google.android.exoplayer2.ui.CaptionStyleCompat
import com.soltetia.sdk.Peer5Sdk
import java.util.TimerTask
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import vn.belvelin.truyenhinh.foxy.R

class AppPlayer2(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    val TAG = "AppPlayer"
    var viewModel: PlayerViewModel = PlayerViewModel()
    /**
     * The credit range most recently passed to setCreditItem; each new range is compared with it,
     * so listeners hear about changes only.
     */
    internal var creditItem: CreditItem? = null

    /**
     * The last non-empty URL given to setSource, stored before the source is built, so it is kept
     * even when building fails.
     */
    var tempSrc: String = ""
    /**
     * Written only for offline sources; URL loads leave the previous value in place.
     */
    var currentSrc: String = ""
    var redirectUrl: String = ""
    /**
     * Duration in seconds used by the credit checks; setSource(SourceItem) resets it to 0 on every
     * load.
     */
    var mDuration: Double = 0.0
    /**
     * Number of AFTER_CREDIT entries in the current credit list, counted by setSource and copied
     * onto the matched item in handleCreditAt.
     */
    var afterCreditCount: Int = 0
    var currentPlayingTime = 0
    /**
     * Every assignment notifies playerListener, even one that repeats the current value.
     */
    var elapseTime = 0
        set(value) {
            field = value
            playerListener?.onElapseTimeChanged(value)
        }
    /**
     * Track count from the last handleAudiosInfo call; when it is 1 and isFullChapter is false,
     * handleSubtitlesInfo ignores the saved subtitle index.
     */
    var audiosTrackNumber: Int = 0
    var isCreditToEnd = false
    var queueSeekSecond = 0

    /**
     * Begin time of the last CREDIT entry in the list; Int.MAX_VALUE means there is none and keeps
     * isCreditToEnd false.
     */
    var creditStartTime: Int = 0
    var posterUrl: String = ""

    var creditsItems: ArrayList<CreditItem> = ArrayList<CreditItem>()
    /**
     * Zero-based track index that handleAudiosInfo honours only if it lies between 0 and the track
     * count minus one; with the initial 9 and fewer than ten tracks, automatic selection is used
     * instead.
     */
    var savedAudioId = 9
    var savedSubtitleId = 9
    var castAudioId = -1
    var castSubtitleId = -1

    var isPlayed: Boolean = false
    var isResumed: Boolean = false
    var isPaused: Boolean = false

    var canBackToPortrait: Boolean = true
    var isFullChapter: Boolean = true
    var pauseBySeek = false

    lateinit var player: BitmovinPlayer

    lateinit var playerUI: PlayerUIView
    /**
     * The setter attaches the shared settings listener, so a portrait panel assigned later reports
     * to the same handler as the landscape panel.
     */
    var playerUISettingPortrait: UISettingView? = null
        set(value) {
            field = value
            value?.setListener(playerUISettingViewListener)
        }
    lateinit var playerUISetting: UISettingView

    lateinit var playerView: BitmovinPlayerView
    var playerSubtitle: BitmovinSubtitleView? = null
    var firstFrameListener: OnRenderFirstFrameListener? = null

    var fullscreenHandler: FullscreenHandler? = null

    lateinit var analyticsCollector: BitmovinPlayerCollector
    var keepAliveTask: TimerTask? = null
    var autoNextChapterTask: TimerTask? = null

    var playerListener: PlayerListener? = null
    var playerUIListener: PlayerUIListener? = null
    var playerLogHandler: PlayerLogHandler? = null
    var playerNetworkListener: PlayerNetworkListener? = null

    /**
     * Template for the player view: autoplay off, time shift on, and the player's built-in UI
     * disabled because PlayerUIView draws the controls.
     */
    val DEFAULT_CONFIG = PlayerConfiguration().apply {
        playbackConfiguration?.isAutoplayEnabled = false
        playbackConfiguration?.isTimeShiftEnabled = true
        styleConfiguration = StyleConfiguration()
        styleConfiguration.isUiEnabled = false
    }

    /**
     * Same settings as DEFAULT_CONFIG plus a live configuration with low-latency options;
     * setAutoPlay keeps both templates in step.
     */
    val CMAF_CONFIG = PlayerConfiguration().apply {
        playbackConfiguration?.isAutoplayEnabled = false
        playbackConfiguration?.isTimeShiftEnabled = true
        styleConfiguration = StyleConfiguration()
        styleConfiguration.isUiEnabled = false
        liveConfiguration = LiveConfiguration().apply {
            lowLatencyConfiguration = LowLatencyConfiguration()
        }
    }

    /**
     * Each listener is built on first access, which happens when init registers it; the factories
     * receive this view so callbacks can reach its state.
     */
    private val onReadyListener: OnReadyListener by lazy(ReadyListenerFactory(this))
    private val onPausedListener: OnPausedListener by lazy(PausedListenerProvider(this))
    private val onPlayingListener: OnPlayingListener by lazy(PlayingListenerProvider(this))
    private val onSourceLoadedListener: OnSourceLoadedListener by lazy(SourceLoadedListenerFactory(this))
    private val onPlaybackFinishedListener: OnPlaybackFinishedListener by lazy(PlaybackFinishedListenerProvider(this))
    private val onSourceUnloadedListener: OnSourceUnloadedListener by lazy(SourceUnloadedListenerFactory(this))
    private val onDestroyListener: OnDestroyListener by lazy(DestroyListenerProvider(this))
    private val onTimeChangedListener: OnTimeChangedListener by lazy(TimeChangedListenerFactory(this))
    private val onErrorListener: OnErrorListener by lazy(ErrorListenerProvider(this))
    private val onSeekedListener: OnSeekedListener by lazy(SeekedListenerFactory(this))
    private val onAudioChangedListener: OnAudioChangedListener by lazy(AudioChangedListenerProvider(this))
    private val onTimeShiftListener: OnTimeShiftListener by lazy(TimeShiftListenerFactory(this))
    private val onSubtitleChangedListener: OnSubtitleChangedListener by lazy(SubtitleChangedListenerFactory(this))
    private val onAudioQualityChangedListener: OnAudioPlaybackQualityChangedListener by lazy(AudioQualityChangedListenerProvider(this))
    private val onVideoQualityChangedListener: OnVideoPlaybackQualityChangedListener by lazy(VideoQualityChangedListenerFactory(this))
    /**
     * The muted and unmuted listeners are shared objects that are not given this view.
     */
    private val onMutedListener: OnMutedListener by lazy { MutedListener }
    private val onUnMutedListener: OnUnmutedListener by lazy { UnMutedListener }
    private val onDownloadFinishedListener: OnDownloadFinishedListener by lazy(DownloadFinishedListenerProvider(this))

    val playerUIViewListener = PlayerUIViewListener(this)
    val playerUISettingViewListener = PlayerUISettingViewListener(this)

    lateinit var analyticsConfig: BitmovinAnalyticsConfig;


    /**
     * Finds the first credit range whose begin and end times include second i, inclusive at both
     * ends. Example: a range 100 to 200 with i = 150 matches; with mDuration 160 the time left is
     * 10, so the item gets totalCreditAfter and is shown. With mDuration 154 the time left is 4,
     * which is within the 5.1-second cutoff, so null is passed on instead.
     */
    fun handleCreditAt(i: Int) {

        // Credit Item
        var currentItem: CreditItem? = null

        // setSource clears and refills this list under the same lock, so a lookup never sees it
        // half rebuilt.
        synchronized(creditsItems) {
            currentItem = creditsItems.firstOrNull {
                val beginTime = it.beginTime
                val endTime = it.endTime
                var currentTimeInRange = false
                if (beginTime <= i) {
                    if (endTime >= i) {
                        currentTimeInRange = true
                    }
                }
                currentTimeInRange
            }

            val leftTime = mDuration - i.toDouble();

            // True from the lead credit's start to the end of the media. Example: creditStartTime
            // 3000, mDuration 3100 and i = 3050 gives true; with no CREDIT entry, creditStartTime
            // is Int.MAX_VALUE and the result is always false.
            isCreditToEnd = (creditStartTime != Int.MAX_VALUE && mDuration.roundToInt() >= i && creditStartTime <= i);

            // Within about five seconds of the end no credit is reported, so credit UI is not
            // shown as playback finishes.
            if (leftTime <= 5.1 + 0.0)
                currentItem = null
            else
                currentItem?.totalCreditAfter = afterCreditCount
            setCreditItem(currentItem)
        }
    }

    /**
     * Reports a credit transition to playerListener and updates the overlay. A null after a real
     * range produces one exit report with an UNKNOWN placeholder, and then the state is cleared. A
     * null with nothing stored only clears the overlay.
     */
    fun setCreditItem(value: CreditItem?) {
        if (value == null) {
            if (creditItem != null) {
                val toc = CreditItem(
                    creditType = CreditType.UNKNOWN,
                    beginTime = 0,
                    endTime = 0
                )
                playerListener?.onNewTOCEntered(creditItem!!, toc, currentPlayingTime)
                playerUI.setTOCState(toc)
                creditItem = value
            } else {
                playerUI.setTOCState(null)
            }
        } else {
            // compare decides whether the range changed; ranges it treats as equal produce no
            // report, so calls repeated every second are cheap.
            if (!value.compare(creditItem)) {
                playerListener?.onNewTOCEntered(creditItem, value, currentPlayingTime)
                // The last after-credit segment (no next index) is drawn as an UNKNOWN placeholder
                // with index 0, while the real item is still stored so that later calls compare
                // against it.
                if (value.creditType == CreditType.AFTER_CREDIT && value.nextAfterCreditIndex == -1) {
                    playerUI.setTOCState(
                        CreditItem(
                            creditType = CreditType.UNKNOWN,
                            beginTime = 0,
                            endTime = 0,
                            curAfterCreditIndex = 0,
                        )
                    )
                } else {
                    playerUI.setTOCState(value)
                }
                creditItem = value
            }
        }
    }

    init {
        setBackgroundColor(Color.BLACK)

        // observeForever keeps the network observer active without a lifecycle owner.
        viewModel.mNetworkEvent.observeForever(NetworkEventObserver(this))

        analyticsConfig =
            BitmovinAnalyticsConfig(
                resources.getString(R.string.BM_ALK),
                resources.getString(R.string.BM_LK)
            )
        analyticsCollector = BitmovinPlayerCollector(analyticsConfig, AppApplication.INSTANCE)

        // The player view is created from DEFAULT_CONFIG; later changes to the template only
        // affect views created afterwards.
        playerView = BitmovinPlayerView(context, DEFAULT_CONFIG)
        playerView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        playerView.setFullscreenHandler(fullscreenHandler)
        this.addView(playerView)

        // Everything below depends on the player exposed by the view: subtitle view, control
        // overlay and settings panel are added in that order, so each sits above the previous one.
        playerView.player?.let {
            player = it

            val positionMatchContent = ViewGroup.LayoutParams.MATCH_PARENT
            playerSubtitle = BitmovinSubtitleView(context).apply {
                val captionStyleCompat =
                    CaptionStyleCompat(
                        Color.WHITE, resources.getColor(R.color.subtitleBackground),
                        Color.TRANSPARENT, CaptionStyleCompat.EDGE_TYPE_NONE,
                        Color.WHITE, null
                    )

                // Styles embedded in the subtitle track are ignored, so the white text on the
                // subtitleBackground colour always applies.
                setApplyEmbeddedStyles(false)
                setStyle(captionStyleCompat)
                setPlayer(this@AppPlayer2.player)
            }

            this.addView(playerSubtitle, positionMatchContent, positionMatchContent)

            playerUI = PlayerUIView(context)
            playerUI.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            this.addView(playerUI)
            playerUI.actionListener = playerUIViewListener
            playerUI.setPlayerView(playerView)

            // The settings panel starts hidden and is added last, so it covers the overlay when it
            // is shown.
            playerUISetting = PlayerUISettingView(context, null, 0).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                visibility = View.GONE
                setListener(playerUISettingViewListener)
            }
            this.addView(playerUISetting.getView())
        }

        // Registration happens after player has been assigned inside the let block above.
        player.addEventListener(onReadyListener)
        player.addEventListener(onPausedListener)
        player.addEventListener(onPlayingListener)
        player.addEventListener(onSourceLoadedListener)
        player.addEventListener(onPlaybackFinishedListener)
        player.addEventListener(onSourceUnloadedListener)
        player.addEventListener(onTimeChangedListener)
        player.addEventListener(onDestroyListener)
        player.addEventListener(onErrorListener)
        player.addEventListener(onSeekedListener)
        player.addEventListener(onAudioChangedListener)
        player.addEventListener(onSubtitleChangedListener)
        player.addEventListener(onAudioQualityChangedListener)
        player.addEventListener(onVideoQualityChangedListener)
        player.addEventListener(onMutedListener)
        player.addEventListener(onUnMutedListener)
        player.addEventListener(onDownloadFinishedListener)

        player.addEventListener(onTimeShiftListener)

        // Int.MAX_VALUE marks "no lead credit" until setSource finds a CREDIT entry.
        creditStartTime = Int.MAX_VALUE
        posterUrl = ""
    }


    /**
     * Empty URLs are ignored. On success the source is loaded first, then the credit list is
     * rebuilt from copies of the given items, so later changes to the caller's objects do not
     * affect it.
     */
    fun setSource(src: String, vtt: String, canPeer5: Boolean, creditItems: List<CreditItem>?) {
        if (src != "") {
            tempSrc = src
            runCatching {
                createMediaSource(src, vtt, canPeer5)
            }.onSuccess {
                setSource(it)
                var leadCredit: CreditItem? = null
                afterCreditCount = 0
                synchronized(creditsItems) {
                    creditsItems.clear()
                    creditItems?.let {
                        for (value in it.iterator()) {
                            val creditType = value.creditType
                            // Each CREDIT entry overwrites the previous one, so the last CREDIT
                            // item in list order becomes the lead credit.
                            leadCredit = if (creditType == CreditType.CREDIT) value else leadCredit
                            afterCreditCount =
                                if (creditType == CreditType.AFTER_CREDIT) afterCreditCount + 1 else afterCreditCount
                            creditsItems.add(
                                CreditItem(
                                    creditType = creditType,
                                    beginTime = value.beginTime,
                                    endTime = value.endTime,
                                    curAfterCreditIndex = value.curAfterCreditIndex,
                                    nextAfterCreditIndex = value.nextAfterCreditIndex,
                                    nextAfterCreditBegin = value.nextAfterCreditBegin,
                                    isSkipped = value.isSkipped,
                                    totalCreditAfter = value.totalCreditAfter
                                )
                            )
                        }
                    }
                    creditStartTime = leadCredit?.beginTime ?: Int.MAX_VALUE
                }
            }.onFailure {
                // Any exception from building the source, including the declared DRM one, is shown
                // as a short toast using its message, or "Source Error" if there is none.
                Toast.makeText(context, (it.message ?: "Source Error"), Toast.LENGTH_SHORT).show()
            }
        }
    }

    fun showError(errorCode: String, errorMessage: String) {
        val error = PlayerError(errorCode, errorMessage)
        playerUI._errorState.postValue(error)
    }

    fun enterFullscreen() {
        // post queues the work on the view's UI thread, so callers on other threads can use this
        // method.
        post {
            playerUI._rotationState.postValue(PlayerUIRotationState.LANDSCAPE)
            playerView.enterFullscreen()
            playerLogHandler?.onActionReceived(PlayerEvent.ENTER_FULLSCREEN)
            playerListener?.onFullscreenEnter(FullscreenEnterEvent())
        }
    }

    fun exitFullscreen() {
        post {
            playerUI._rotationState.postValue(PlayerUIRotationState.PORTRAIT)
            // The settings panel is hidden before leaving fullscreen, so it does not stay open
            // over the portrait layout.
            playerUISetting.hide()
            playerView.exitFullscreen()
            playerLogHandler?.onActionReceived(PlayerEvent.EXIT_FULLSCREEN)
            playerListener?.onFullscreenExit(FullscreenExitEvent())
        }
    }

    fun stopKeepAliveTask() {
        keepAliveTask?.cancel()
    }

    fun tearDownSource() {
        viewModel.sendTearDown(redirectUrl)
    }

    /**
     * The first LoadingState argument is always true; isShow and the poster URL are passed through
     * as given.
     */
    fun showLoading(isShow: Boolean = false, posterUrl: String = "") {
        playerUI._loadingState.postValue(LoadingState(true, isShow, posterUrl))
    }

    /**
     * The handler is stored and also pushed to the view, because init ran before any handler
     * existed.
     */
    fun setScreenHandler(handler: BaseFullscreenHandler) {
        fullscreenHandler = handler
        playerView.setFullscreenHandler(handler)
    }

    // API from player
    fun setSource(source: SourceItem) {
        // Time and duration are reset and the auto-next task and credit panel are cleared before
        // loading, so credit checks do not use values from the previous item.
        if (source is OfflineSourceItem) currentSrc = "Offline"
        currentPlayingTime = 0
        mDuration = 0.0
        autoNextChapterTask?.cancel()
        playerUI.hideCredit()
        player.load(source)
    }

    /**
     * Returns the zero-based position of the current audio track in availableAudio as a string.
     * Example: with tracks A, B, C and B active, the result is "1". It returns "9" when no track
     * is active or the id is not listed.
     */
    fun getAudioId(): String {
        val audioId = player.audio?.id
        var countAudio = 0
        if (audioId != null) {
            for (at in player.availableAudio) {
                countAudio++
                if (audioId == at.id) return (countAudio - 1).toString()
            }

            return "9"
        } else {
            return "9"
        }
    }

    /**
     * Same position lookup as getAudioId, over availableSubtitles, with the same "9" fallback.
     */
    fun getSubtitleId(): String {
        val subtitleId = player.subtitle?.id
        var countSubtitle = 0
        if (subtitleId != null) {
            for (st in player.availableSubtitles) {
                countSubtitle++
                if (subtitleId == st.id) return (countSubtitle - 1).toString()
            }

            return "9"
        } else {
            return "9"
        }
    }


    /**
     * Builds the audio menu and selects tracks on the player. A saved index wins when it is in
     * range. Otherwise a track whose language is "vi" or contains "vi-" is chosen, and if there is
     * none, the track flagged default. Both panels receive the same list.
     */
    suspend fun handleAudiosInfo(audios: Array<AudioTrack>) {
        audiosTrackNumber = audios.size

        val audioList = mutableListOf<UISettingItem>()
        if (audios.isNotEmpty()) {
            val length = audios.size
            // Example: savedAudioId 1 with three tracks uses the saved index; savedAudioId 9 with
            // three tracks falls back to automatic selection.
            val useDefaultAudio = !(savedAudioId >= 0 && length > savedAudioId)
            val isVi =
                useDefaultAudio && audios.any { it.language?.contains("vi-") == true || it.language == "vi" }

            audios.forEachIndexed { id, item ->
                val isSelected = if (isVi && useDefaultAudio) {
                    item.language == "vi" || item.language?.contains("vi-") == true
                } else if (useDefaultAudio) {
                    item.isDefault == true
                } else {
                    if (id == savedAudioId) true else false
                }
                // setAudio is called once for each selected track, in array order, so several
                // matches can lead to several calls.
                if (isSelected)
                    player.setAudio(item.id)
                val label = PlayerSettingUtil.getAudioLabel(item.language ?: "", id)
                audioList.add(
                    UISettingItem(
                        item.id, label, isSelected
                    )
                )
            }
        }
        playerUISetting.setSounds(audioList)
        playerUISettingPortrait?.setSounds(audioList)
    }

    /**
     * The menu is built only when there are at least two subtitle tracks; otherwise both panels
     * receive an empty list.
     */
    suspend fun handleSubtitlesInfo(subtitles: Array<SubtitleTrack>) {
        val subtitleLanguages = mutableListOf<UISettingItem>()
        if (subtitles.size > 1) {
            subtitles.forEachIndexed { index, track ->
                val length = subtitles.size

                val isSelected =
                    if (savedSubtitleId >= 0 && length > savedSubtitleId && !(!isFullChapter && audiosTrackNumber == 1)) {
                        if (index == savedSubtitleId) {
                            player.setSubtitle(track.id)
                            true
                        } else false
                    } else {
                        // The contains test already covers a label equal to "vi"; every label
                        // containing "vi" is selected and set on the player.
                        if (track.label?.contains("vi") == true || track.label == "vi") {
                            player.setSubtitle(track.id)
                            true
                        } else {
                            false
                        }
                    }

                subtitleLanguages.add(
                    UISettingItem(
                        track.id, PlayerSettingUtil.getSubtitleLabel(track.label ?: ""),
                        isSelected
                    )
                )
            }
        }
        playerUISetting.setSubtitles(subtitleLanguages)
        playerUISettingPortrait?.setSubtitles(subtitleLanguages)
    }

    fun isPlaying(): Boolean {
        return player.isPlaying
    }

    fun setUIType(type: PlayerUIType) {
        playerUI._uiType.postValue(type)
    }

    /**
     * Stamps the event with current time, duration and time shift before the log handler sees it.
     */
    fun sendActionToLogHandler(event: PlayerEvent) {
        event.currentTime = currentPlayingTime.toDouble()
        event.maxDuration = mDuration
        event.currentShift = player.timeShift
        playerLogHandler?.onActionReceived(event)
    }

    /** Hides the player's controls at once, for a panel that covers the page. */
    fun disableOverlay() {
        playerUI.hideUI(true)
    }

    /** Shows the controls again, with or without animation, and hides them after duration ms. */
    fun disableOverlayWithDuration(animation: Boolean, duration: Long) {
        playerUI.showUI(animation)
        // Hiding is scheduled on playerUI after the given delay; no earlier pending hide is
        // cancelled.
        playerUI.postDelayed({ playerUI.hideUI(false) }, duration)
    }

    /**
     * The URL is optionally rewritten through Peer5Sdk, and a thumbnail track is added only for a
     * non-empty VTT URL. A DRM configuration built from the account id is attached to every
     * source.
     */
    @Throws(UnsupportedDrmException::class)
    private fun createMediaSource(link: String, vttUrl: String, p5: Boolean): SourceItem {
        val linkP5 = if (p5) Peer5Sdk.getPeer5StreamUrl(link) else link

        val sourceItem = SourceItem(linkP5)
        if (vttUrl != "")
            sourceItem.setThumbnailTrack(vttUrl)
        val drmInfo = DRMInfo(
            userId = AppConfig.INSTANCE.accountId,
            sessionId = "p1",
            merchant = "fpt_ptv"
        )
        val drmConfig = TodayDRMUtil.createConfig(drmInfo, false)
        sourceItem.addDRMConfiguration(drmConfig)
        return sourceItem
    }

    fun showNextChapter(show: Boolean) {
        playerUI._nextChapterState.postValue(show)
    }

    fun showChapter(show: Boolean) {
        playerUI._chapterState.postValue(show)
    }

    /**
     * Clamps delta into the range from maxTimeShift to 0. Example: maxTimeShift -3600 and delta
     * -30 gives -30, so the player shifts and true is returned. A delta of -3, or any positive
     * delta (clamped to 0), falls within five seconds of live, so REQUEST_LIVE is sent and false
     * is returned.
     */
    fun shift(delta: Double): Boolean {
        var leftTimeShift = min(max(player.maxTimeShift, delta), 0.0)
        if (leftTimeShift >= -5 && leftTimeShift <= 0) {
            sendAction(PlayerUIEvent.REQUEST_LIVE)
            return false
        }

        player.timeShift(leftTimeShift)
        return true
    }

    fun unload() {
        player.unload()
    }

    fun setVideoTitle(title: String) {
        playerUI.setVideoTitle(title)
    }

    fun setCastEnabled(enabled: Boolean) {
        playerUI.setCastEnabled(enabled);
    }

    fun setIncomingInfo(info: IncomingInfo?) {
        playerUI.setIncomingInfo(info)
    }

    fun setIsFullChapter(isFull: Boolean) {
        isFullChapter = isFull
    }

    /**
     * The time is stamped when the action is created, but the listener runs later on the main
     * looper.
     */
    fun sendAction(action: PlayerUIEvent) {
        action.currentTime = currentPlayingTime.toDouble()
        Handler(context.mainLooper).post {
            playerUIListener?.onActionReceived(action)
        }
    }

    /**
     * The fraction is dropped: 12.9 becomes 12.
     */
    fun setQueueSeek(queue: Double) {
        queueSeekSecond = queue.toInt()
    }

    fun setSeriesMovie(isSeries: Boolean) {
    }

    fun setTimeshift(isTimeshift: Boolean) {
    }

    fun setDetailAudiosInfo(audios: List<String>) {
    }

    /**
     * Logos and their timer are posted together as one pair, so the overlay receives them as a
     * single update.
     */
    fun setStreamLogo(logos: List<LogoEntity>, logoTimer: LogoTimer) {
        playerUI._playerInsideLogo.postValue(
            Pair(logos, logoTimer)
        )
    }

    val maxDuration: Double
        get() = mDuration

    val currentTime: Double
        get() = currentPlayingTime.toDouble()

    val timeShift: Double
        get() = player.timeShift

    fun pause(showUI: Boolean) {
        player.pause()
        if (showUI)
            playerUI.showUI(true)
    }

    /**
     * Relative seek clamped to the media bounds. Example: at 100 s, seek(-150) goes to 0, and at
     * 3590 s of a 3600 s item, seek(30) goes to 3600.
     */
    fun seek(seconds: Double) {
        player.seek(
            min(
                max(
                    0.0,
                    player.currentTime + seconds
                ), player.duration
            )
        )
    }

    /**
     * Updates the running player's config and both templates, so views built later inherit the
     * same autoplay setting.
     */
    fun setAutoPlay(isAutoPlay: Boolean) {
        player.config?.playbackConfiguration?.isAutoplayEnabled = isAutoPlay
        DEFAULT_CONFIG.playbackConfiguration?.isAutoplayEnabled = isAutoPlay
        CMAF_CONFIG.playbackConfiguration?.isAutoplayEnabled = isAutoPlay
    }

    fun setPoster(imageUrl: String) {
        posterUrl = imageUrl
        playerView.setPosterImage(imageUrl, false)
    }

    /**
     * The collector is detached before the config fields are changed and the same player is
     * attached again afterwards, so the new video id, title and custom data apply to the
     * attachment.
     */
    fun setAnalyticInfo(info: ItemAnalyticsInfo) {
        analyticsCollector.detachPlayer()
        val temp = player

        analyticsConfig.videoId = info.videoId
        analyticsConfig.title = info.title
        analyticsConfig.setCustomData1(info.menuId)
        analyticsConfig.setCustomData2(info.itemId)
        analyticsConfig.setCustomData5(info.videoType)
        analyticsCollector.attachPlayer(temp)
    }

}
