/*
 * Kotlin overlay that sits above a Bitmovin player view and drives its controls, the
 * incoming/next-chapter card, credit prompts, seek thumbnails and up to four timed logos. Callers
 * push state through setters that post into MutableLiveData fields, and a matching set of Observer
 * objects is held here to apply those values to the views. The layout is inflated asynchronously,
 * so every view lookup happens at call time and many are null-safe or return early until inflation
 * finishes. Playback events reach the view once setPlayerView registers listeners, while
 * java.util.Timer tasks and two main-thread Handlers run the periodic and delayed UI work.
 */
package com.fpt.fpttv.player.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Handler
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.asynclayoutinflater.view.AsyncLayoutInflater
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.bitmovin.player.BitmovinPlayer
import com.bitmovin.player.BitmovinPlayerView
import com.bitmovin.player.api.event.data.ReadyEvent
import com.bitmovin.player.api.event.data.SeekedEvent
import com.bitmovin.player.api.event.data.TimeChangedEvent
import com.fpt.fpttv.classes.util.UISchedule
import com.fpt.fpttv.classes.util.extension.fadeIn
import com.fpt.fpttv.classes.util.extension.fadeOut
import com.fpt.fpttv.classes.util.extension.gone
import com.fpt.fpttv.classes.util.extension.invisible
import com.fpt.fpttv.classes.util.extension.visible
import com.fpt.fpttv.data.model.entity.CreditItem
import com.fpt.fpttv.player.event.PlayerUIEvent
import com.fpt.fpttv.player.event.PlayerUIRotationState
import com.fpt.fpttv.player.event.PlayerUIType
import com.fpt.fpttv.player.listener.PlayerUIListener
import com.fpt.fpttv.player.model.IncomingInfo
import com.fpt.fpttv.player.model.LogoEntity
import com.fpt.fpttv.player.model.LogoTimer
import com.fpt.fpttv.player.model.PlayerError
import com.fpt.fpttv.player.view.subui.BaseSubUI
import java.util.Timer
import java.util.TimerTask
import unnamed.MainHandlerProvider
import unnamed.PlayerDimensionProvider
import unnamed.PlayerTitleVisibilityRunnable
import unnamed.PlayerUIViewObserver
import vn.belvelin.truyenhinh.foxy.R

/**
 * Implements PlayerUIListener so sub-UIs can report actions here; onActionReceived handles a few
 * ordinals itself and then forwards every event to actionListener.
 */
class PlayerUIView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attributeSet, defStyle), PlayerUIListener {
    /**
     * Checked with isInitialized only in resetUI; the thumbnail branch of onActionReceived uses it
     * directly and throws if it is still unset.
     */
    lateinit var currentUI: BaseSubUI
    /**
     * Assigned only by setPlayerView; null until then, so player calls here use ?. or !!.
     */
    var mPlayer: BitmovinPlayer? = null
    var isFullscreen = false
    /**
     * Must be set through setPlayerView before anything reads it, or the lateinit access throws.
     */
    lateinit var mPlayerView: BitmovinPlayerView
    var isPaused = false
    var actionListener: PlayerUIListener? = null
    var currentUIType: PlayerUIType? = null
    /**
     * The setters below write with postValue, so they can be called from any thread; observers
     * receive values on the main thread, and several posts before that dispatch collapse into the
     * last one.
     */
    val _videoTitle = MutableLiveData<String>()
    val _uiType = MutableLiveData<PlayerUIType>()
    val _rotationState = MutableLiveData<PlayerUIRotationState>()
    val _castState = MutableLiveData<Boolean>()
    val _thumbnailsUrl = MutableLiveData<String>()
    val _incomingInfo = MutableLiveData<IncomingInfo?>()
    val _chapterState = MutableLiveData<Boolean>()
    val _settingState = MutableLiveData<Boolean>()
    val _nextChapterState = MutableLiveData<Boolean>()
    val _errorState = MutableLiveData<PlayerError>()
    val _loadingState = MutableLiveData<LoadingState>()
    val _ivCloseState = MutableLiveData<Boolean>()
    val _ivBackState = MutableLiveData<Boolean>()
    val _tocState = MutableLiveData<CreditItem?>()
    val _playerInsideLogo = MutableLiveData<Pair<List<LogoEntity>, LogoTimer>>()
    val _seekState = MutableLiveData<Boolean>()
    val _readyState = MutableLiveData<ReadyEvent>()
    /**
     * Holds the ReadyListener instance that setPlayerView registers on the player; the seeked and
     * time fields below hold their listeners the same way.
     */
    var readyStateObserver: Observer<ReadyEvent>? = null
    val _seekedState = MutableLiveData<SeekedEvent>()
    var seekedStateObserver: Observer<SeekedEvent>? = null
    val _timeState = MutableLiveData<TimeChangedEvent>()
    var timeStateObserver: Observer<TimeChangedEvent>? = null
    var firstTouchX = 0f
    var firstTouchY = 0f
    var touchTime: Long = 0
    var thumbnails: Bitmap? = null
    var uiTask: TimerTask? = null
    /**
     * Set to the current time in milliseconds each time showUI actually reveals the controls.
     */
    var uiShowTime: Long = 0
    var hiddenTime = 3000.0
    /**
     * Set true by hideUI and back to false by showUI; showUI does nothing while this is false.
     */
    var isUIHidden = false
    var nextChapterProgressTask: TimerTask? = null
    var logoTimeCountTask: TimerTask? = null
    var currentPlayingTime: Int = 0
    var isPlaying: Boolean = false
    /**
     * -1 until the first seek ends; held at Long.MAX_VALUE while a seek is in progress and set to
     * the current time when it ends.
     */
    var lastInteractTime: Long = -1
    /**
     * Lazy, so each bottom margin is computed once on first access and cached; showUI, hideUI and
     * the orientation switches choose among these three.
     */
    val incomingFullscreenBottom: Int by lazy(PlayerDimensionProvider(1, this))
    val incomingPortraitBottom: Int by lazy(PlayerDimensionProvider(2, this))
    val incomingDefaultBottom: Int by lazy(PlayerDimensionProvider(0, this))
    /**
     * Guards reads of the thumbnails bitmap when a preview frame is cropped in onActionReceived.
     */
    var thumbnailsLock = Any()
    /**
     * Lazily created; runs the thumbnail fetch, showUITask and the delayed progress-bar reset in
     * hideIncoming.
     */
    val taskHandler: Handler by lazy(MainHandlerProvider(1, context))
    val creditHandler: Handler by lazy(MainHandlerProvider(0, context))


    /**
     * Inflation finishes later on the main thread, so child views are missing right after
     * construction; methods that run earlier must tolerate null lookups.
     */
    init {
        AsyncLayoutInflater(context).inflate(R.layout.player_ui_main, this, PlayerUIViewInflateListener(this))

    }


    val videoTitleObserver: Observer<String> = VideoTitleObserver(this)

    var timeLeftTemp = Double.MAX_VALUE
    val playerUITypeObserver: Observer<PlayerUIType> = PlayerUITypeObserver(this, context)

    val playerRotationStateObserver: Observer<PlayerUIRotationState> = PlayerUIViewRotationStateObserver(this)
    val thumbnailsUrlObserver: Observer<String> = ThumbnailsUrlObserver(this)
    val castStateObserver: Observer<Boolean> = PlayerUIViewObserver(0, this)
    val errorStateObserver: Observer<PlayerError> = ErrorStateObserver(this)

    val loadingStateObserver: Observer<LoadingState> = PlayerUIViewLoadingStateObserver(this)

    val ivCloseStateObserver: Observer<Boolean> = PlayerUIViewObserver(3, this)
    val ivBackStateObserver: Observer<Boolean> = PlayerUIViewObserver(2, this)

    val tocStateObserver: Observer<CreditItem?> = TocStateObserver(this)
    /**
     * One slot per logo position, so positions must be 0 to 3; every read and write synchronizes
     * on the array itself because Timer threads touch it too.
     */
    val logoTimerTaskArray = arrayOfNulls<TimerTask>(4)

    /**
     * Per-position counters that showLogo and hideLogo reset to 0, each guarded by its own list's
     * lock.
     */
    val lastLogoShowTimeArray: ArrayList<Long> = arrayListOf(0, 0, 0, 0)
    val lastLogoHideTimeArray: ArrayList<Long> = arrayListOf(0, 0, 0, 0)


    val insideLogoObserver: Observer<Pair<List<LogoEntity>, LogoTimer>> = PlayerUIViewInsideLogoObserver(this)
    val seekStateObserver: Observer<Boolean> = PlayerUIViewObserver(5, this)
    val chapterStateObserver: Observer<Boolean> = PlayerUIViewObserver(1, this)
    val nextChapterStateObserver: Observer<Boolean> = PlayerUIViewObserver(4, this)
    val settingStateObserver: Observer<Boolean> = PlayerUIViewObserver(6, this)


    /**
     * Defaults show no background and an empty poster URL.
     */
    fun postShowLoading(show: Boolean, showBackground: Boolean = false, posterUrl: String = "") =
        _loadingState.postValue(LoadingState(show, showBackground, posterUrl))

    fun setThumbnailsUrl(url: String) {
        _thumbnailsUrl.postValue(url)
    }

    /**
     * Posted by resetUI and showUIAfterSeeking, which first remove any pending copy so at most one
     * is queued.
     */
    val showUITask = PlayerTitleVisibilityRunnable(1, this)

    @SuppressLint("ClickableViewAccessibility")
    val onTouchListener = PlayerUIViewTouchListener(this)


    val thumbnailsTask = ThumbnailsTask(this)

    val creditHideTask = PlayerTitleVisibilityRunnable(0, this)

    val thumbnailsRequest = ThumbnailsRequestTarget(this)


    /**
     * Cancels a pending fetch before dropping the bitmap, so the old request cannot run after the
     * clear.
     */
    fun clearThumbnail() {
        taskHandler.removeCallbacks(thumbnailsTask)
        thumbnails = null
    }

    /**
     * Requires playerView.player to be non-null, or the !! throws. Each call adds a fresh set of
     * listeners, so calling it twice on the same player registers every listener twice.
     */
    fun setPlayerView(playerView: BitmovinPlayerView) {
        this.mPlayerView = playerView
        this.mPlayer = this.mPlayerView.player
        mPlayer!!.let {
            it.addEventListener(ReadyListener(this, it).also { ready -> readyStateObserver = ready })
            it.addEventListener(PlayingListener(this, it))
            it.addEventListener(PausedListener(this, it))
            it.addEventListener(PlaybackFinishedListener(this, it))
            it.addEventListener(ErrorListener(this, it))
            it.addEventListener(StallStartedListener(this, it))
            it.addEventListener(StallEndedListener(this, it))
            it.addEventListener(PlayerUIViewSeekedListener(this, it).also { seeked -> seekedStateObserver = seeked })
            it.addEventListener(PlayerUIViewSourceUnloadedListener(this, it))
            it.addEventListener(TimeChangedListener(it, this, it).also { time -> timeStateObserver = time })
            it.addEventListener(PlayerUIViewDestroyListener(this, it))
            it.addEventListener(PlayerUIViewMutedListener(this, it))
            it.addEventListener(PlayerUIViewUnmutedListener(this, it))
        }
    }


    fun setCastEnabled(enabled: Boolean) {
        _castState.postValue(enabled)
    }

    fun setTOCState(value: CreditItem?) {
        _tocState.postValue(value)
    }

    fun setIncomingInfo(currentIncoming: IncomingInfo?) {
        _incomingInfo.postValue(currentIncoming)
    }

    /**
     * Cancels the progress timer first so it cannot move the bar after the card is hidden.
     */
    fun hideIncoming() {
        nextChapterProgressTask?.cancel()
        nextChapterProgressTask = null
        findViewById<CardView>(R.id.cvIncoming)?.apply { gone() }
        // In fullscreen the close and collapse buttons are shown only alongside the card by
        // showIncoming, so they are hidden with it.
        if (isFullscreen) {
            if (findViewById<ImageView>(R.id.ivCloseMain)?.visibility == VISIBLE) {
                findViewById<ImageView>(R.id.ivCloseMain).gone()
                findViewById<ImageView>(R.id.ivCollapseMain).gone()
            }
        }

        // The bar reset is deferred 64 ms on taskHandler, the same period the progress timers use.
        findViewById<View>(R.id.viewProgressIncoming)?.let {
            if (it.scaleX > 0F) taskHandler.postDelayed({ findViewById<View>(R.id.viewProgressIncoming)?.scaleX = 0f }, 64)
        }
    }

    /**
     * Always drops a pending auto-hide; the incoming card is hidden only when the credit label was
     * actually showing.
     */
    fun hideCredit() {
        creditHandler.removeCallbacks(creditHideTask)
        if (findViewById<TextView>(R.id.tvTOCWatch)?.visibility == VISIBLE) {
            findViewById<TextView>(R.id.tvTOCWatch)?.gone()
            hideIncoming()
        }
    }

    fun setVideoTitle(title: String) {
        _videoTitle.postValue(title)
    }

    /**
     * The flag is set before the inflation check, so showUI still picks the fullscreen margin if
     * this runs before the layout exists.
     */
    fun changeToFullscreenUI() {
        isFullscreen = true
        if (findViewById<FrameLayout>(R.id.layoutDim) == null) return
        // A visible dim layer means the controls are showing, so the card is lifted above them;
        // otherwise it uses the default margin.
        setLayoutIncomingMargin(
            if (findViewById<FrameLayout>(R.id.layoutDim).visibility == VISIBLE) incomingFullscreenBottom
            else incomingDefaultBottom
        )
        findViewById<TextView>(R.id.tvTitleCenter).visibility = VISIBLE
        findViewById<ImageView>(R.id.ivCollapseMain).visibility = GONE
        findViewById<ImageView>(R.id.ivCloseMain).visibility = GONE
        // close buttons of the error and loading layers depend on the PlayerUIType ordinal
        when (currentUIType?.ordinal) {
            0 -> {
                findViewById<ImageView>(R.id.ivMoreSetting).visibility = GONE
                findViewById<ImageView>(R.id.ivCloseError).visibility = VISIBLE
                findViewById<ImageView>(R.id.ivCloseLoading).visibility = VISIBLE
            }
            1, 2, 4 -> {
                findViewById<ImageView>(R.id.ivCloseError).visibility = VISIBLE
                findViewById<ImageView>(R.id.ivCloseLoading).visibility = VISIBLE
            }
            3 -> {
                findViewById<ImageView>(R.id.ivCloseError).visibility = INVISIBLE
                findViewById<ImageView>(R.id.ivCloseLoading).visibility = GONE
            }
        }
    }

    /**
     * Mirrors changeToFullscreenUI: records the flag first, then returns if the layout is not yet
     * inflated.
     */
    fun changeToPortraitUI() {
        isFullscreen = false
        if (findViewById<FrameLayout>(R.id.layoutDim) == null) return
        setLayoutIncomingMargin(
            if (findViewById<FrameLayout>(R.id.layoutDim).visibility == VISIBLE) incomingPortraitBottom
            else incomingDefaultBottom
        )
        findViewById<TextView>(R.id.tvTitleCenter).visibility = INVISIBLE
        findViewById<ImageView>(R.id.ivCloseLoading).visibility = INVISIBLE
        // close and collapse buttons depend on the PlayerUIType ordinal
        when (currentUIType?.ordinal) {
            0 -> {
                findViewById<ImageView>(R.id.ivCloseMain).visibility = VISIBLE
                findViewById<ImageView>(R.id.ivCollapseMain).visibility = VISIBLE
                findViewById<ImageView>(R.id.ivCollapseLoading).visibility = VISIBLE
                findViewById<ImageView>(R.id.ivMoreSetting).visibility = VISIBLE
            }
            1, 2 -> {
                findViewById<ImageView>(R.id.ivCloseMain).visibility = VISIBLE
                findViewById<ImageView>(R.id.ivCollapseMain).visibility = VISIBLE
                findViewById<ImageView>(R.id.ivCollapseLoading).visibility = VISIBLE
            }
            3 -> {
                findViewById<ImageView>(R.id.ivCollapseLoading).visibility = INVISIBLE
                findViewById<ImageView>(R.id.ivCloseError).visibility = INVISIBLE
            }
        }
    }

    /**
     * Removing and reposting with a 1000 ms delay means repeated calls within that second restart
     * the wait, so only the last call fetches.
     */
    fun fetchThumbnails() {
        clearThumbnail()
        taskHandler.removeCallbacks(thumbnailsTask)
        taskHandler.postDelayed(thumbnailsTask, 1000L)
    }

    /**
     * Any timer already running for this position is stopped first, so each position has at most
     * one logo task. For example, mode "1" with hideTime 5 keeps the logo hidden and first runs
     * its task after 5000 ms, then every second; modes "2" and "8" start immediately at one-second
     * intervals, and "3" shows with no timer.
     */
    fun handleLogo(
        logo: LogoEntity,
        ivLogo: ImageView,
        position: Int,
        timer: LogoTimer,
        image: Any?,
        alternateImage: Any?,
        imageOption: Int
    ) {
        stopLogoTimer(position)
        // the showLogo mode decides the initial visibility and which timer drives the logo
        when (logo.showLogo) {
            "0" -> hideLogo(ivLogo, position)
            "1" -> {
                hideLogo(ivLogo, position)
                synchronized(logoTimerTaskArray) {
                    logoTimerTaskArray[position]?.cancel()
                    logoTimerTaskArray[position] = LogoTimerTask(this, position, ivLogo, timer)
                    Timer().scheduleAtFixedRate(logoTimerTaskArray[position], timer.hideTime * 1000L, 1000L)
                }
            }
            "2" -> {
                showLogo(ivLogo, position)
                synchronized(logoTimerTaskArray) {
                    logoTimerTaskArray[position]?.cancel()
                    logoTimerTaskArray[position] = LogoTimerOneTimeTask(this, position, ivLogo, timer)
                    Timer().scheduleAtFixedRate(logoTimerTaskArray[position], 0L, 1000L)
                }
            }
            "3" -> showLogo(ivLogo, position)
            "8" -> {
                showLogo(ivLogo, position)
                synchronized(logoTimerTaskArray) {
                    logoTimerTaskArray[position]?.cancel()
                    logoTimerTaskArray[position] =
                        LogoSwitchTask(this, position, ivLogo, timer, alternateImage, imageOption, image)
                    Timer().scheduleAtFixedRate(logoTimerTaskArray[position], 0L, 1000L)
                }
            }
            else -> hideLogo(ivLogo, position)
        }
    }

    /**
     * Playing starts a fresh counting task every 100 ms and pausing cancels it; afterwards
     * isPaused is always the inverse of isPlaying, which hideUI relies on.
     */
    fun handlePlayState(isPlaying: Boolean) {
        if (isPlaying) {
            logoTimeCountTask?.cancel()
            logoTimeCountTask = LogoTimeCountTask(this)
            Timer().scheduleAtFixedRate(logoTimeCountTask, 0L, 100L)
        } else {
            logoTimeCountTask?.cancel()
            logoTimeCountTask = null
        }
        this.isPlaying = isPlaying
        isPaused = !isPlaying
        findViewById<Button>(R.id.ivPlayPause)?.isActivated = isPlaying
    }

    fun hideIntro() {
        if (findViewById<TextView>(R.id.tvTOCSkipIntro)?.visibility != GONE) {
            findViewById<TextView>(R.id.tvTOCSkipIntro)?.gone()
        }
    }

    /**
     * Strings go to the image-loading runnable and Ints to a resource runnable; any other type, or
     * null, changes nothing. Both are posted to the view's thread.
     */
    fun loadImage(image: Any?, imageOption: Int, ivLogo: ImageView?) {
        if (image is String) {
            ivLogo?.let { it.post(PlayerUIViewLoadImageRunnable(image, imageOption, it)) }
        }
        if (image is Int) {
            ivLogo?.let { it.post(PlayerUIViewSetImageResourceRunnable(it, image)) }
        }
    }

    /**
     * Skipped entirely until currentUI exists. It leaves isPlaying and isPaused both false, so
     * unforced hideUI calls do nothing until handlePlayState runs again.
     */
    fun resetUI() {
        if (::currentUI.isInitialized) {
            clearThumbnail()
            taskHandler.removeCallbacks(showUITask)
            taskHandler.post(showUITask)
            hideIncoming()
            UISchedule.submitJob(HideErrorJob(this))
            findViewById<ImageView>(R.id.ivMoreSetting).isActivated = true
            currentUI.updateProgress(0)
            currentUI.updateEndTime(0.0)
            UISchedule.submitJob(ResetUIAction(this))
            isPlaying = false
            isPaused = false
            showUI(true)
        }
    }

    /**
     * The index is appended only when there are several after-credit parts: with totalCreditAfter
     * 3 and nextAfterCreditIndex 2 the label reads the base text followed by " 2".
     */
    fun showAfterCredit(item: CreditItem) {
        var watchText = context.getString(R.string.player_toc_watch_after_credit)
        val nextBegin = item.nextAfterCreditBegin
        if (item.totalCreditAfter > 1) {
            watchText = "$watchText ${item.nextAfterCreditIndex}"
        }
        findViewById<TextView>(R.id.tvTOCWatch).run {
            text = watchText
            setOnClickListener(ShowAfterCreditClickListener(this@PlayerUIView, nextBegin.toDouble(), item))
            visible()
        }
        // Hides the controls and starts the credit progress timer; the label then hides itself
        // after 5000 ms through creditHideTask.
        showIncoming(true, true, true)
        val event = PlayerUIEvent.SHOW_INCOMING
        event.clickable = true
        sendAction(event)
        creditHandler.removeCallbacks(creditHideTask)
        creditHandler.postDelayed(creditHideTask, 5000L)
    }

    /**
     * Reads _incomingInfo.value, which a postValue from setIncomingInfo only updates once the main
     * thread has dispatched it.
     */
    fun showCredit(item: CreditItem) {
        if (_incomingInfo.value != null) {
            val watchText = context.getString(R.string.player_toc_watch_credit)
            findViewById<TextView>(R.id.tvTOCWatch).run {
                text = watchText
                setOnClickListener(ShowCreditClickListener(this@PlayerUIView, item))
                visible()
            }
            showIncoming(false, true, true)
            val event = PlayerUIEvent.SHOW_INCOMING
            event.clickable = true
            sendAction(event)
            creditHandler.removeCallbacks(creditHideTask)
            creditHandler.removeCallbacks(creditHideTask)
            creditHandler.postDelayed(creditHideTask, 5000L)
        }
    }

    fun showUIAfterSeeking() {
        taskHandler.removeCallbacks(showUITask)
        taskHandler.post(showUITask)
    }

    /**
     * Each call builds a new task, because scheduling an already scheduled or cancelled TimerTask
     * throws; the task runs immediately and then every 200 ms.
     */
    fun startUIHidingTask() {
        uiTask?.cancel()
        uiTask = null
        uiTask = UIHidingTimerTask(this)
        try {
            Timer().scheduleAtFixedRate(uiTask, 0L, 200L)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun sendAction(action: PlayerUIEvent) {
        actionListener?.onActionReceived(action)
    }

    /**
     * Stops the hiding timer first so it cannot fire again. Unforced hides happen only when
     * isPlaying and isPaused differ, which is not the case right after resetUI.
     */
    fun hideUI(forced: Boolean) {
        uiTask?.cancel()
        uiTask = null
        if (isPlaying != isPaused || forced) {
            isUIHidden = true
            UISchedule.submitJob {
                setLayoutIncomingMargin(incomingDefaultBottom)
            }
            findViewById<FrameLayout>(R.id.layoutDim)?.fadeOut()
            findViewById<FrameLayout>(R.id.frameUIContainer)?.fadeOut()
        }
    }

    /**
     * Cancels the timer without clearing uiTask; hideUI clears it, showUI does not.
     */
    fun setUIVisible(visible: Boolean) {
        uiTask?.cancel()
        if (visible) showUI() else hideUI(false)
    }

    /**
     * Only acts on a hidden UI, so repeated calls do not restart the fade or reset uiShowTime.
     */
    fun showUI(animation: Boolean = true) {
        if (isUIHidden) {
            isUIHidden = false
            uiShowTime = System.currentTimeMillis()
            if (animation) {
                findViewById<FrameLayout>(R.id.frameUIContainer)?.fadeIn()
                findViewById<FrameLayout>(R.id.layoutDim)?.fadeIn()
            } else {
                findViewById<FrameLayout>(R.id.frameUIContainer)?.visible()
                findViewById<FrameLayout>(R.id.layoutDim)?.visible()
            }
            UISchedule.submitJob {
                setLayoutIncomingMargin(if (isFullscreen) incomingFullscreenBottom else incomingPortraitBottom)
            }
        }
    }

    override fun onActionReceived(event: PlayerUIEvent) {
        // branches follow the PlayerUIEvent ordinals
        when (event.ordinal) {
            // Only in fullscreen, where the controls cover the video, and forced so the play state
            // cannot block it.
            9 -> {
                if (isFullscreen) {
                    hideUI(forced = true)
                }
            }
            14 -> { //get thumb position
                // The time is divided by 1000 before asking the player for a thumbnail, and the
                // crop reads the bitmap under thumbnailsLock, skipping it if missing or recycled.
                val currentTime = event.currentTime
                synchronized(thumbnailsLock) {
                    thumbnails?.takeIf { !it.isRecycled }?.let { bitmap ->
                        mPlayer?.getThumbnail(currentTime / 1000)?.let { thumbnail ->
                            try {
                                // Width and height are clamped to the sprite's edge: with a 1000
                                // px wide sprite, x 900 and width 160, the crop width becomes 100.
                                // Any other invalid rectangle throws and is caught below.
                                currentUI.setThumbnail(Bitmap.createBitmap(bitmap,
                                    thumbnail.x,
                                    thumbnail.y,
                                    if (thumbnail.x + thumbnail.width > bitmap.width)
                                        bitmap.width - thumbnail.x
                                    else
                                        thumbnail.width,
                                    if (thumbnail.y + thumbnail.height > bitmap.height)
                                        bitmap.height - thumbnail.y
                                    else
                                        thumbnail.height)
                                )
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                }
            }
            15 -> { //seeking
                // Stays at Long.MAX_VALUE for the whole seek and is replaced by the real time when
                // ordinal 16 arrives.
                lastInteractTime = Long.MAX_VALUE
                _seekState.postValue(true)
            }
            16 -> { //seeking end
                lastInteractTime = System.currentTimeMillis()
                _seekState.postValue(false)
            }
        }
        // Every event is forwarded, including those handled above.
        actionListener?.onActionReceived(event)
    }

    /**
     * Each logo position keeps separate show and hide counters, reset whenever its visibility is
     * set.
     */
    fun showLogo(ivLogo: ImageView?, position: Int) {
        ivLogo?.visible()
        synchronized(lastLogoShowTimeArray) {lastLogoShowTimeArray[position] = 0L}
    }

    fun hideLogo(ivLogo: ImageView?, position: Int) {
        ivLogo?.invisible()
        synchronized(lastLogoHideTimeArray) {lastLogoHideTimeArray[position] = 0L}
    }

    /**
     * Cancels and clears the slot under the array lock that the scheduling branches in handleLogo
     * also use.
     */
    fun stopLogoTimer(position: Int) = synchronized(logoTimerTaskArray) {
        logoTimerTaskArray[position]?.cancel()
        logoTimerTaskArray[position] = null
    }

    /**
     * Returns without incoming info and does nothing while the card is already visible, so
     * repeated calls neither restart timers nor restyle it. The card becomes visible only for a
     * non-blank title, though the progress timer still starts.
     */
    fun showIncoming(hideUI: Boolean, withProgress: Boolean, isCredit: Boolean) {
        val currentIncoming = _incomingInfo.value ?: return
        val targetView = findViewById<CardView>(R.id.cvIncoming)
        if (targetView.visibility == GONE) {
            if (withProgress) {
                findViewById<ConstraintLayout>(R.id.incomingWrapper).setBackgroundColor(Color.parseColor("#b3b3b3"))
                findViewById<TextView>(R.id.tvIncoming).setTextColor(Color.parseColor("#000000"))
            } else {
                findViewById<ConstraintLayout>(R.id.incomingWrapper).setBackgroundColor(Color.parseColor("#313131"))
                findViewById<TextView>(R.id.tvIncoming).setTextColor(Color.parseColor("#ffffff"))
            }
            if (currentIncoming.title.isNotBlank()) targetView.visible()
            if (isCredit) {
                nextChapterProgressTask?.cancel()
                // Credit and non-credit cards use different progress tasks, both first run after
                // 16 ms and then every 64 ms; without progress any earlier task is only cancelled.
                if (withProgress) {
                    nextChapterProgressTask = CreditNextChapterUpdateTask(this)
                    Timer().scheduleAtFixedRate(nextChapterProgressTask, 16, 64L)
                }
            } else {
                nextChapterProgressTask?.cancel()
                if (withProgress) {
                    nextChapterProgressTask = ProgressUpdateTask(this)
                    Timer().scheduleAtFixedRate(nextChapterProgressTask, 16, 64L)
                }
            }
            if (hideUI) {
                // Forced so it works whatever the play state; close and collapse are then shown
                // over the card, and hideIncoming hides them again in fullscreen.
                hideUI(true)
                findViewById<ImageView>(R.id.ivCloseMain).visible()
                findViewById<ImageView>(R.id.ivCollapseMain).visible()
            }
        }
    }


    /**
     * Sets only the bottom margin and zeroes the others; before inflation the TOC layout is
     * missing and nothing changes.
     */
    fun setLayoutIncomingMargin(marginBottom: Int) {
        findViewById<ConstraintLayout>(R.id.layoutTOC)?.let {
            it.layoutParams.let { layoutParams ->
                layoutParams as ConstraintLayout.LayoutParams
                layoutParams.setMargins(0, 0, 0, marginBottom)
            }
        }
    }


}
