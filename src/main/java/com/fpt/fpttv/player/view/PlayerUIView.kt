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
import unnamed.HandlerProvider
import unnamed.PlayerDimensionProvider
import unnamed.PlayerTitleVisibilityRunnable
import unnamed.PlayerUIViewObserver
import vn.belvelin.truyenhinh.foxy.R

/**
 * Player controls overlay. Its child views come from a layout inflated off the main thread, so
 * findViewById returns null for every id until inflation completes. Public calls made earlier must
 * tolerate that.
 */
class PlayerUIView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attributeSet, defStyle), PlayerUIListener {
    private lateinit var currentUI: BaseSubUI
    private var mPlayer: BitmovinPlayer? = null
    var isFullscreen = false
    private lateinit var mPlayerView: BitmovinPlayerView
    var isPaused = false
    var actionListener: PlayerUIListener? = null
    var currentUIType: PlayerUIType? = null
    private val _videoTitle = MutableLiveData<String>()
    private val _uiType = MutableLiveData<PlayerUIType>()
    private val _rotationState = MutableLiveData<PlayerUIRotationState>()
    private val _castState = MutableLiveData<Boolean>()
    private val _thumbnailsUrl = MutableLiveData<String>()
    private val _incomingInfo = MutableLiveData<IncomingInfo>()
    private val _chapterState = MutableLiveData<Boolean>()
    private val _settingState = MutableLiveData<Boolean>()
    private val _nextChapterState = MutableLiveData<Boolean>()
    private val _errorState = MutableLiveData<PlayerError>()
    private val _loadingState = MutableLiveData<LoadingState>()
    private val _ivCloseState = MutableLiveData<Boolean>()
    private val _ivBackState = MutableLiveData<Boolean>()
    private val _tocState = MutableLiveData<CreditItem>()
    private val _playerInsideLogo = MutableLiveData<Pair<List<LogoEntity>, LogoTimer>>()
    private val _seekState = MutableLiveData<Boolean>()
    private var firstTouchX = 0f
    private var firstTouchY = 0f
    private var touchTime: Long = 0
    private var thumbnails: Bitmap? = null
    private var uiTask: TimerTask? = null
    private var uiShowTime: Long = 0
    private var hiddenTime = 3000.0
    private var isUIHidden = false
    private var nextChapterProgressTask: TimerTask? = null
    private var logoTimeCountTask: TimerTask? = null
    private var currentPlayingTime: Int = 0
    private var isPlaying: Boolean = false
    private var lastInteractTime: Long = -1
    private val incomingFullscreenBottom: Int by lazy(PlayerDimensionProvider(1, this))
    private val incomingPortraitBottom: Int by lazy(PlayerDimensionProvider(2, this))
    private val incomingDefaultBottom: Int by lazy(PlayerDimensionProvider(0, this))
    private var thumbnailsLock = Any()
    private val taskHandler: Handler by lazy(HandlerProvider(1, context))
    private val creditHandler: Handler by lazy(HandlerProvider(0, context))


    init {
        // The inflation result arrives later through InitUIListener. Until then this view has no
        // children, and currentUI stays uninitialized.
        AsyncLayoutInflater(context).inflate(R.layout.player_ui_main, this, InitUIListener(this))

    }


    private val videoTitleObserver: Observer<String> = VideoTitleObserver(this)

    private var timeLeftTemp = Double.MAX_VALUE
    private val playerUITypeObserver: Observer<PlayerUIType> = PlayerUITypeObserver(this, context)

    private val playerRotationStateObserver: Observer<PlayerUIRotationState> = PlayerRotationStateObserver(this)
    private val thumbnailsUrlObserver: Observer<String> = ThumbnailsUrlObserver(this)
    private val castStateObserver: Observer<Boolean> = PlayerUIViewObserver(0, this)
    private val errorStateObserver: Observer<PlayerError> = ErrorStateObserver(this)

    private val loadingStateObserver: Observer<LoadingState> = LoadingStateObserver(this)

    private val ivCloseStateObserver: Observer<Boolean> = PlayerUIViewObserver(3, this)
    private val ivBackStateObserver: Observer<Boolean> = PlayerUIViewObserver(2, this)

    private val tocStateObserver: Observer<CreditItem> = TocStateObserver(this)
    /**
     * There are four logo slots. Every position passed to the logo methods must be 0..3, or the
     * array access throws.
     */
    private val logoTimerTaskArray = arrayOfNulls<TimerTask>(4)

    private val lastLogoShowTimeArray: ArrayList<Long> = arrayListOf(0, 0, 0, 0)
    private val lastLogoHideTimeArray: ArrayList<Long> = arrayListOf(0, 0, 0, 0)


    private val insideLogoObserver: Observer<Pair<List<LogoEntity>, LogoTimer>> = InsideLogoObserver(this)
    private val seekStateObserver: Observer<Boolean> = PlayerUIViewObserver(5, this)
    private val chapterStateObserver: Observer<Boolean> = PlayerUIViewObserver(1, this)
    private val nextChapterStateObserver: Observer<Boolean> = PlayerUIViewObserver(4, this)
    private val settingStateObserver: Observer<Boolean> = PlayerUIViewObserver(6, this)


    /**
     * postValue makes this callable from any thread. Observers run later on the main thread. If
     * several posts land before that, only the last value is delivered.
     */
    fun postShowLoading(show: Boolean, showBackground: Boolean = false, posterUrl: String = "") =
        _loadingState.postValue(LoadingState(show, showBackground, posterUrl))

    private fun setThumbnailsUrl(url: String) {
        _thumbnailsUrl.postValue(url)
    }

    private val showUITask = PlayerTitleVisibilityRunnable(1, this)

    @SuppressLint("ClickableViewAccessibility")
    private val onTouchListener = PlayerUIViewTouchListener(this)


    private val thumbnailsTask = ThumbnailsTask(this)

    private val creditHideTask = PlayerTitleVisibilityRunnable(0, this)

    private val thumbnailsRequest = ThumbnailsRequest(this)


    fun clearThumbnail() {
        taskHandler.removeCallbacks(thumbnailsTask)
        thumbnails = null
    }

    fun setPlayerView(playerView: BitmovinPlayerView) {
        this.mPlayerView = playerView
        this.mPlayer = this.mPlayerView.player
        // Throws if the player view has no player. Each call registers thirteen more listeners,
        // and nothing here removes the earlier ones.
        mPlayer!!.let {
            it.addEventListener(InitPlayerListener1(this, it))
            it.addEventListener(InitPlayerListener2(this, it))
            it.addEventListener(InitPlayerListener3(this, it))
            it.addEventListener(InitPlayerListener4(this, it))
            it.addEventListener(InitPlayerListener5(this, it))
            it.addEventListener(InitPlayerListener6(this, it))
            it.addEventListener(InitPlayerListener7(this, it))
            it.addEventListener(InitPlayerListener8(this, it))
            it.addEventListener(InitPlayerListener9(this, it))
            it.addEventListener(InitPlayerListener10(it, this, it))
            it.addEventListener(InitPlayerListener11(this, it))
            it.addEventListener(InitPlayerListener12(this, it))
            it.addEventListener(InitPlayerListener13(this, it))
        }
    }


    fun setCastEnabled(enabled: Boolean) {
        _castState.postValue(enabled)
    }

    fun setTOCState(value: CreditItem) {
        _tocState.postValue(value)
    }

    fun setIncomingInfo(currentIncoming: IncomingInfo) {
        _incomingInfo.postValue(currentIncoming)
    }

    fun hideIncoming() {
        nextChapterProgressTask?.cancel()
        nextChapterProgressTask = null
        findViewById<CardView>(R.id.cvIncoming)?.apply { gone() }
        if (isFullscreen) {
            if (findViewById<ImageView>(R.id.ivCloseMain)?.visibility == VISIBLE) {
                findViewById<ImageView>(R.id.ivCloseMain).gone()
                findViewById<ImageView>(R.id.ivCollapseMain).gone()
            }
        }

        (findViewById<View>(R.id.viewProgressIncoming) as View?)?.let {
            // The scale reset waits 64 ms, one period of the incoming progress timers, before
            // clearing the bar.
            if (it.scaleX > 0F) taskHandler.postDelayed({ (findViewById<View>(R.id.viewProgressIncoming) as View?)?.scaleX = 0f }, 64)
        }
    }

    fun hideCredit() {
        creditHandler.removeCallbacks(creditHideTask)
        // The incoming card is hidden only when the credit button was showing, so a non-credit
        // incoming card survives this call.
        if (findViewById<TextView>(R.id.tvTOCWatch)?.visibility == VISIBLE) {
            findViewById<TextView>(R.id.tvTOCWatch)?.gone()
            hideIncoming()
        }
    }

    fun setVideoTitle(title: String) {
        _videoTitle.postValue(title)
    }

    private fun changeToFullscreenUI() {
        isFullscreen = true
        // A visible dim layer means the controls are showing, so the card is lifted above them.
        // Otherwise it sits at the default offset.
        setLayoutIncomingMargin(
            if (findViewById<FrameLayout>(R.id.layoutDim).visibility == VISIBLE) incomingFullscreenBottom
            else incomingDefaultBottom
        )
        findViewById<TextView>(R.id.tvTitleCenter).visibility = VISIBLE
        findViewById<ImageView>(R.id.ivCollapseMain).visibility = GONE
        findViewById<ImageView>(R.id.ivCloseMain).visibility = GONE
        // close buttons of the error and loading layers depend on the PlayerUIType ordinal
        when (currentUIType?.ordinal) {
            // A null currentUIType matches no branch, so these buttons keep whatever state they
            // had.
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

    private fun changeToPortraitUI() {
        isFullscreen = false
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

    private fun fetchThumbnails() {
        // clearThumbnail already removes the pending task. The 1 s delay makes repeated calls
        // within a second run the fetch only once.
        clearThumbnail()
        taskHandler.removeCallbacks(thumbnailsTask)
        taskHandler.postDelayed(thumbnailsTask, 1000L)
    }

    private fun handleLogo(
        logo: LogoEntity,
        ivLogo: ImageView,
        position: Int,
        timer: LogoTimer,
        image: Any?,
        alternateImage: Any?,
        imageOption: Int
    ) {
        // Any previous timer for this slot is stopped first. Modes "0", "3" and unknown values
        // therefore leave no timer running.
        stopLogoTimer(position)
        // the showLogo mode decides the initial visibility and which timer drives the logo
        when (logo.showLogo) {
            "0" -> hideLogo(ivLogo, position)
            "1" -> {
                hideLogo(ivLogo, position)
                // Logo tasks run on Timer threads, so the slot array is only touched under its own
                // lock.
                synchronized(logoTimerTaskArray) {
                    logoTimerTaskArray[position]?.cancel()
                    logoTimerTaskArray[position] = LogoTimerTask(this, position, ivLogo, timer)
                    // The first tick is delayed by hideTime seconds, then ticks come every second.
                    // For example, hideTime 5 gives a first run at 5000 ms.
                    Timer().scheduleAtFixedRate(logoTimerTaskArray[position], timer.hideTime * 1000L, 1000L)
                }
            }
            "2" -> {
                showLogo(ivLogo, position)
                synchronized(logoTimerTaskArray) {
                    logoTimerTaskArray[position]?.cancel()
                    logoTimerTaskArray[position] = LogoOneTimeTimerTask(this, position, ivLogo, timer)
                    // The logo is already visible, so ticking starts immediately.
                    Timer().scheduleAtFixedRate(logoTimerTaskArray[position], 0L, 1000L)
                }
            }
            "3" -> showLogo(ivLogo, position)
            "8" -> {
                showLogo(ivLogo, position)
                synchronized(logoTimerTaskArray) {
                    logoTimerTaskArray[position]?.cancel()
                    logoTimerTaskArray[position] =
                        LogoSwitchTimerTask(this, position, ivLogo, timer, alternateImage, imageOption, image)
                    // The task receives both images so it can alternate between them.
                    Timer().scheduleAtFixedRate(logoTimerTaskArray[position], 0L, 1000L)
                }
            }
            else -> hideLogo(ivLogo, position)
        }
    }

    /**
     * Logo timing is counted in 100 ms ticks only while playing. A pause cancels the counter
     * instead of suspending it.
     */
    private fun handlePlayState(isPlaying: Boolean) {
        if (isPlaying) {
            logoTimeCountTask?.cancel()
            logoTimeCountTask = LogoTimeCountTask(this)
            Timer().scheduleAtFixedRate(logoTimeCountTask, 0L, 100L)
        } else {
            logoTimeCountTask?.cancel()
            logoTimeCountTask = null
        }
        this.isPlaying = isPlaying
        // isPaused is always the inverse of isPlaying after this call.
        isPaused = !isPlaying
        findViewById<Button>(R.id.ivPlayPause)?.isActivated = isPlaying
    }

    private fun hideIntro() {
        if (findViewById<TextView>(R.id.tvTOCSkipIntro).visibility != GONE) {
            findViewById<TextView>(R.id.tvTOCSkipIntro).gone()
        }
    }

    /**
     * A String is loaded with imageOption and an Int is treated as a resource id. Null or any
     * other type loads nothing. Loading is posted to the ImageView so it runs on the main thread.
     */
    private fun loadImage(image: Any?, imageOption: Int, ivLogo: ImageView?) {
        if (image is String) {
            ivLogo?.let { it.post(LoadImageRunnable(image, imageOption, it)) }
        }
        if (image is Int) {
            ivLogo?.let { it.post(LoadImageResourceRunnable(it, image)) }
        }
    }

    private fun resetUI() {
        // This is a no-op until currentUI has been assigned.
        if (::currentUI.isInitialized) {
            clearThumbnail()
            taskHandler.removeCallbacks(showUITask)
            taskHandler.post(showUITask)
            hideIncoming()
            UISchedule.submitJob(HideErrorJob(this))
            findViewById<ImageView>(R.id.ivMoreSetting).isActivated = true
            currentUI.updateProgress(0)
            currentUI.updateEndTime(0.0)
            UISchedule.submitJob(ResetUIJob(this))
            // With isPlaying and isPaused both false, hideUI(false) refuses to hide until
            // handlePlayState runs again.
            isPlaying = false
            isPaused = false
            showUI(true)
        }
    }

    private fun showAfterCredit(item: CreditItem) {
        var watchText = context.getString(R.string.player_toc_watch_after_credit)
        val nextBegin = item.nextAfterCreditBegin
        // The index is appended only when there are several after-credit items. For example,
        // totalCreditAfter 3 with index 2 gives the label text followed by " 2".
        if (item.totalCreditAfter > 1) {
            watchText = "$watchText ${item.nextAfterCreditIndex}"
        }
        findViewById<TextView>(R.id.tvTOCWatch).run {
            text = watchText
            setOnClickListener(AfterCreditClickListener(this@PlayerUIView, watchText, nextBegin, item))
            visible()
        }
        showIncoming(true, true, true)
        val event = PlayerUIEvent.SHOW_INCOMING
        // PlayerUIEvent is an enum, so this flag is set on the shared constant. It stays true for
        // every later send of SHOW_INCOMING.
        event.isClickable = true
        sendAction(event)
        creditHandler.removeCallbacks(creditHideTask)
        // Removing first keeps only one pending auto-hide, fired 5 s after the latest show.
        creditHandler.postDelayed(creditHideTask, 5000L)
    }

    private fun showCredit(item: CreditItem) {
        // Reads the last delivered value; an incoming info that was posted but not yet delivered
        // does not count.
        if (_incomingInfo.value != null) {
            val watchText = context.getString(R.string.player_toc_watch_credit)
            findViewById<TextView>(R.id.tvTOCWatch).run {
                text = watchText
                setOnClickListener(CreditClickListener(this@PlayerUIView, watchText, item))
                visible()
            }
            showIncoming(false, true, true)
            val event = PlayerUIEvent.SHOW_INCOMING
            event.isClickable = true
            sendAction(event)
            creditHandler.removeCallbacks(creditHideTask)
            creditHandler.removeCallbacks(creditHideTask)
            creditHandler.postDelayed(creditHideTask, 5000L)
        }
    }

    private fun showUIAfterSeeking() {
        // Removing before posting leaves at most one pending run.
        taskHandler.removeCallbacks(showUITask)
        taskHandler.post(showUITask)
    }

    private fun startUIHidingTask() {
        uiTask?.cancel()
        uiTask = null
        uiTask = UIHidingTask(this)
        try {
            // scheduleAtFixedRate throws if the task was already scheduled or cancelled, or the
            // timer was cancelled. The failure is only logged, and the UI then gets no periodic
            // 200 ms check.
            Timer().scheduleAtFixedRate(uiTask, 0L, 200L)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun sendAction(action: PlayerUIEvent) {
        actionListener?.onActionReceived(action)
    }

    fun hideUI(forced: Boolean) {
        uiTask?.cancel()
        uiTask = null
        // An unforced hide happens only when isPlaying and isPaused differ, that is, after
        // handlePlayState has run.
        if (isPlaying != isPaused || forced) {
            isUIHidden = true
            UISchedule.submitJob {
                setLayoutIncomingMargin(incomingDefaultBottom)
            }
            findViewById<FrameLayout>(R.id.layoutDim).fadeOut()
            findViewById<FrameLayout>(R.id.frameUIContainer).fadeOut()
        }
    }

    fun setUIVisible(visible: Boolean) {
        uiTask?.cancel()
        if (visible) showUI() else hideUI(false)
    }

    fun showUI(animation: Boolean = true) {
        // Already shown: nothing changes, so uiShowTime records only a hidden-to-shown transition.
        if (isUIHidden) {
            isUIHidden = false
            uiShowTime = System.currentTimeMillis()
            if (animation) {
                findViewById<FrameLayout>(R.id.frameUIContainer).fadeIn()
                findViewById<FrameLayout>(R.id.layoutDim).fadeIn()
            } else {
                findViewById<FrameLayout>(R.id.frameUIContainer).visible()
                findViewById<FrameLayout>(R.id.layoutDim).visible()
            }
            UISchedule.submitJob {
                setLayoutIncomingMargin(if (isFullscreen) incomingFullscreenBottom else incomingPortraitBottom)
            }
        }
    }

    override fun onActionReceived(event: PlayerUIEvent) {
        // branches follow the PlayerUIEvent ordinals
        when (event.ordinal) {
            // Hides only in fullscreen; in portrait the event is just forwarded.
            9 -> {
                if (isFullscreen) {
                    hideUI(forced = true)
                }
            }
            14 -> { //get thumb position
                val currentTime = event.currentTime
                // Holding thumbnailsLock keeps the sprite bitmap from being replaced while a
                // region is cut from it.
                synchronized(thumbnailsLock) {
                    thumbnails?.takeIf { !it.isRecycled }?.let { bitmap ->
                        mPlayer?.getThumbnail(currentTime / 1000)?.let { thumbnail ->
                            try {
                                // Width and height are clipped to the sprite edge. For example, a
                                // 1600 px sprite with x 1500 and width 160 gives a 100 px crop. A
                                // start outside the bitmap still throws and is caught below.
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
                // Long.MAX_VALUE marks an ongoing drag, so time since the last interaction cannot
                // be measured until the seek ends.
                lastInteractTime = Long.MAX_VALUE
                _seekState.postValue(true)
            }
            16 -> { //seeking end
                // Seek end restarts the idle count from now.
                lastInteractTime = System.currentTimeMillis()
                _seekState.postValue(false)
            }
        }
        // Every event is forwarded, including those handled above.
        actionListener?.onActionReceived(event)
    }

    fun showLogo(ivLogo: ImageView?, position: Int) {
        ivLogo?.visible()
        // Showing resets this slot's show time to 0.
        synchronized(lastLogoShowTimeArray) {lastLogoShowTimeArray[position] = 0L}
    }

    fun hideLogo(ivLogo: ImageView?, position: Int) {
        ivLogo?.invisible()
        // Hiding resets this slot's hide time to 0.
        synchronized(lastLogoHideTimeArray) {lastLogoHideTimeArray[position] = 0L}
    }

    fun stopLogoTimer(position: Int) = synchronized(logoTimerTaskArray) {
        logoTimerTaskArray[position]?.cancel()
        logoTimerTaskArray[position] = null
    }

    fun showIncoming(hideUI: Boolean, withProgress: Boolean, isCredit: Boolean) {
        // Nothing is shown until an incoming info has been delivered.
        val currentIncoming = _incomingInfo.value ?: return
        val targetView = findViewById<CardView>(R.id.cvIncoming)
        // This acts only when the card is gone. Calls while it is visible neither recolor it nor
        // restart the progress timer.
        if (targetView.visibility == GONE) {
            if (withProgress) {
                findViewById<ConstraintLayout>(R.id.incomingWrapper).setBackgroundColor(Color.parseColor("#b3b3b3"))
                findViewById<TextView>(R.id.tvIncoming).setTextColor(Color.parseColor("#000000"))
            } else {
                findViewById<ConstraintLayout>(R.id.incomingWrapper).setBackgroundColor(Color.parseColor("#313131"))
                findViewById<TextView>(R.id.tvIncoming).setTextColor(Color.parseColor("#ffffff"))
            }
            // A blank title keeps the card hidden, but the progress timer below still starts.
            if (currentIncoming.title.isNotBlank()) targetView.visible()
            if (isCredit) {
                nextChapterProgressTask?.cancel()
                if (withProgress) {
                    nextChapterProgressTask = CreditNextChapterUpdateTask(this)
                    // The first update comes after 16 ms, then every 64 ms, about 15.6 updates per
                    // second.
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
                hideUI(true)
                // Close and collapse are shown after the forced hide so they stay reachable while
                // the card covers the controls.
                findViewById<ImageView>(R.id.ivCloseMain).visible()
                findViewById<ImageView>(R.id.ivCollapseMain).visible()
            }
        }
    }


    private fun setLayoutIncomingMargin(marginBottom: Int) {
        findViewById<ConstraintLayout>(R.id.layoutTOC)?.let {
            it.layoutParams.let { layoutParams ->
                layoutParams as ConstraintLayout.LayoutParams
                // Replaces all four margins: left, top and right are set to 0. The call does
                // nothing if the layout is not yet inflated.
                layoutParams.setMargins(0, 0, 0, marginBottom)
            }
        }
    }


}
