/*
 * Hosts an AppPlayer2 found in the fragment's layout, makes the fragment its playback, UI and
 * network listener, and links fullscreen to device rotation. Orientation updates arrive through
 * onOrientationChange, are stored on the screen handler, and are debounced on a main-thread
 * Handler before handleOrientation decides whether to enter or leave fullscreen. A content
 * observer on the system auto-rotate setting runs the same decision again with the last stored
 * orientation. Lifecycle callbacks forward start, stop, resume, pause and destroy to the player
 * view, and add or remove this fragment in the shared OrientationManager listener map under TAG.
 * The isShowing flag, driven by menu visibility, gates both layout resizing and fullscreen
 * switching, and subclasses adjust behaviour through the open hooks and the empty listener
 * callbacks.
 */
package com.fpt.fpttv.classes.base

import android.content.res.Configuration
import android.database.ContentObserver
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.FrameLayout
import com.bitmovin.player.api.event.data.DestroyEvent
import com.bitmovin.player.api.event.data.ErrorEvent
import com.bitmovin.player.api.event.data.FullscreenEnterEvent
import com.bitmovin.player.api.event.data.FullscreenExitEvent
import com.bitmovin.player.api.event.data.PausedEvent
import com.bitmovin.player.api.event.data.PlaybackFinishedEvent
import com.bitmovin.player.api.event.data.PlayingEvent
import com.bitmovin.player.api.event.data.ReadyEvent
import com.bitmovin.player.api.event.data.SeekedEvent
import com.bitmovin.player.api.event.data.SourceLoadedEvent
import com.bitmovin.player.api.event.data.SourceUnloadedEvent
import com.fpt.fpttv.classes.util.AppConfig
import com.fpt.fpttv.classes.util.OrientationManager
import com.fpt.fpttv.classes.util.OrientationManager.OrientationListener
import com.fpt.fpttv.classes.util.OrientationManager.ScreenOrientation
import com.fpt.fpttv.data.model.entity.CreditItem
import com.fpt.fpttv.data.model.entity.ItemAnalyticsInfo
import com.fpt.fpttv.data.model.entity.LinkItem
import com.fpt.fpttv.player.AppPlayer2
import com.fpt.fpttv.player.PlayerNetworkEvent
import com.fpt.fpttv.player.event.PlayerUIEvent
import com.fpt.fpttv.player.listener.PlayerListener
import com.fpt.fpttv.player.listener.PlayerNetworkListener
import com.fpt.fpttv.player.listener.PlayerUIListener
import com.fpt.fpttv.player.loghandler.PlayerLogHandler
import com.fpt.fpttv.player.model.LogoEntity
import com.fpt.fpttv.player.model.LogoTimer
import com.fpt.fpttv.player.screenhandler.BaseFullscreenHandler
import com.fpt.fpttv.player.screenhandler.BasicScreenHandler
import com.fpt.fpttv.player.view.PlayerUISettingPortraitView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import vn.belvelin.truyenhinh.foxy.R

abstract class BasePlayerFragment : BaseFragment(), PlayerListener, PlayerUIListener, PlayerNetworkListener, OrientationListener {

    /**
     * Stays null until initViews finds it, so every helper below does nothing when called before
     * then.
     */
    var player: AppPlayer2? = null
    /**
     * Records the source of the last playVideo call, even when preparing that source threw.
     */
    private var videoUrl: String? = null
    /**
     * Created in initViews; onOrientationChange writes the newest orientation here and
     * rotationRunnable reads it back.
     */
    private var screenHandler: BaseFullscreenHandler? = null
    protected var isShowing: Boolean = false
    protected var orientationManager: OrientationManager? = null
    /**
     * Time in milliseconds of the last sensor change. For example, a change at 1000 posts the
     * runnable for 1200; a second change at 1150 cancels that post and reposts for 1350, so only
     * the final orientation is acted on.
     */
    private var lastTimeOrientationChanged = 0L
    private val taskHandler = Handler(Looper.getMainLooper())
    /**
     * Last orientation passed to handleOrientation, reused when the system auto-rotate setting
     * changes.
     */
    private var currentOrientation = ScreenOrientation.UNKNOW
    private val rotationRunnable: Runnable = Runnable {
        if (System.currentTimeMillis() - lastTimeOrientationChanged >= 200) {
            val orientation = screenHandler?.orientation
            if (orientation != null) {
                handleOrientation(orientation)
            }
        }
    }
    /**
     * A Handler built without a Looper uses the looper of the thread that constructs the fragment;
     * onChange fires when the accelerometer rotation setting registered in initViews changes.
     */
    private val contentObserver: ContentObserver = object : ContentObserver(Handler()) {
        override fun onChange(selfChange: Boolean) {
            handleOrientation(currentOrientation)
        }
    }

    /**
     * Cancels any pending debounced run so an observer-triggered call is not followed by a stale
     * one. Acts only when an activity is attached, the fragment is showing, the system setting
     * reads 1 (missing counts as 0) and the OrientationManager is enabled.
     */
    private fun handleOrientation(currentOrientation: ScreenOrientation) {
        taskHandler.removeCallbacks(rotationRunnable)
        this.currentOrientation = currentOrientation
        activity?.takeIf { isShowing }?.run {
            if (Settings.System.getInt(contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0) == 1 &&
                orientationManager?.isEnabled == true
            ) {
                // ordinal 2 leaves fullscreen, ordinal 4 keeps the current state, the others enter fullscreen
                when (currentOrientation.ordinal) {
                    2 -> player?.exitFullscreen()
                    4 -> Unit
                    else -> GlobalScope.launch(Dispatchers.Main) {
                        player?.enterFullscreen()
                    }
                }
            }
        }
    }

    override fun initViews() {
        // If the layout has no view with this id, player stays null and none of the wiring below
        // happens.
        player = view?.findViewById(R.id.player)
        player?.run {
            playerListener = this@BasePlayerFragment
            playerUIListener = this@BasePlayerFragment
            playerNetworkListener = this@BasePlayerFragment
            activity?.run{
                screenHandler = BasicScreenHandler(this).also {
                    setScreenHandler(it)
                }
                // The true argument also matches descendant URIs; onDestroyView unregisters this
                // observer.
                contentResolver.registerContentObserver(
                    Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION),
                    true,
                    contentObserver
                )
            }
            playerUISettingPortrait = this@BasePlayerFragment.view?.findViewById<PlayerUISettingPortraitView>(R.id.playerUISettingPortrait)
            playerLogHandler = getPlayerLogHandler()
            // Seeds the back and close button states from the subclass hooks, delivered
            // asynchronously through postValue.
            playerUI._ivBackState.postValue(showBackAsDefault())
            playerUI._ivCloseState.postValue(showCloseAsDefault())
        }
    }

    protected open fun getPlayerLogHandler(): PlayerLogHandler? {
        return null
    }

    /**
     * The CMAF flag selects which config the player is set up with before setSource; any exception
     * in these steps skips the remaining ones.
     */
    fun playVideo(linkItem: LinkItem, info: ItemAnalyticsInfo, isLive: Boolean = false, isCMAF: Boolean = false, isTimeshift: Boolean = false, creditList: List<CreditItem>? = null) {
        // failures while preparing the source are ignored
        runCatching { player?.run {
            setAnalyticInfo(info)
            setTimeshift(isTimeshift)
            if (isCMAF) {
                player.setup(CMAF_CONFIG)
            } else {
                player.setup(DEFAULT_CONFIG)
            }
            setSource(linkItem.src, linkItem.vtt, isLive, creditList)
        } }

        videoUrl = linkItem.src
    }

    /**
     * Does nothing unless the fragment is showing. Any non-portrait orientation stretches the
     * player to fill its parent, while portrait resets both dimensions to 0. Reassigning
     * layoutParams makes the view request a new layout.
     */
    protected open fun handleScreenRotation(configuration: Configuration?) {
        if (configuration != null && isShowing) {
            if (configuration.orientation != Configuration.ORIENTATION_PORTRAIT) {
                player?.layoutParams?.let {
                    it.width = FrameLayout.LayoutParams.MATCH_PARENT
                    it.height = FrameLayout.LayoutParams.MATCH_PARENT
                    player?.layoutParams = it
                }
            } else {
                player?.layoutParams?.let {
                    it.width = 0
                    it.height = 0
                    player?.layoutParams = it
                }
            }
        }
    }

    override fun onActionReceived(event: PlayerUIEvent) {
    }

    override fun onNetworkEventReceived(event: PlayerNetworkEvent) {
    }

    /**
     * Only the pass-through case returns super's result. Hiding the settings panel, leaving
     * fullscreen, or declining through fullscreenBackHandler all return false.
     */
    override fun onBackPressed(): Boolean {
        var isHandle = false
        if (fullscreenBackHandler()) {
            player?.run {
                var isBack = false
                if (playerUISetting.isShowing()) {
                    playerUISetting.hide()
                } else if (!playerView.isFullscreen || !canBackToPortrait) {
                    isBack = true
                } else {
                    exitFullscreen()
                }
                if (isBack) {
                    isHandle = super.onBackPressed()
                }
            }
        }
        return isHandle
    }

    override fun onSourceLoaded(event: SourceLoadedEvent) {
    }

    override fun onSourceUnloaded(event: SourceUnloadedEvent) {
    }

    override fun onFullscreenEnter(event: FullscreenEnterEvent) {
    }

    override fun onFullscreenExit(event: FullscreenExitEvent) {
    }

    override fun onNewTOCEntered(currentCreditItem: CreditItem?, creditItemAfter: CreditItem, currentPosition: Int) {
    }

    override fun onSeeked(event: SeekedEvent) {
    }

    override fun onPlaying(event: PlayingEvent) {
    }

    override fun onPaused(event: PausedEvent) {
    }

    override fun onReady(event: ReadyEvent) {
    }

    override fun onElapseTimeChanged(currentTime: Int) {
    }

    override fun onDestroyed(event: DestroyEvent) {
    }

    override fun onPlaybackFinished(event: PlaybackFinishedEvent) {
    }

    override fun onError(event: ErrorEvent) {
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        handleScreenRotation(newConfig)
    }

    override fun onStart() {
        // The player view is started before the fragment's own onStart.
        player?.playerView?.onStart()
        super.onStart()
    }

    override fun onStop() {
        player?.playerView?.onStop()
        super.onStop()
    }

    override fun onResume() {
        super.onResume()
        // Adds the listener back after onPause removed it; the key TAG replaces any earlier entry.
        orientationManager?.run {
            listeners[TAG] = this@BasePlayerFragment
        }
        player?.run {
            isResumed = true
            isPaused = false
            playerView.onResume()
        }
    }

    override fun onPause() {
        // The listener is removed before pausing the view, so no rotation callbacks arrive while
        // the fragment is paused.
        orientationManager?.run {
            if (listeners.containsKey(TAG)) {
                listeners.remove(TAG)
            }
        }
        player?.run {
            isPaused = true
            isResumed = false
            playerView.onPause()
        }
        super.onPause()
    }

    override fun onDestroyView() {
        // Pairs with the registration in initViews so the activity's resolver no longer calls this
        // fragment.
        activity?.contentResolver?.unregisterContentObserver(contentObserver)
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Detaches analytics and stops the keep-alive task before the source is torn down and the
        // view destroyed.
        player?.run {
            analyticsCollector.detachPlayer()
            stopKeepAliveTask()
            tearDownSource()
            playerView.onDestroy()
        }
        super.onDestroy()
    }

    protected open fun showCloseAsDefault(): Boolean {
        return false
    }

    protected open fun showBackAsDefault(): Boolean {
        return false
    }

    open fun fullscreenBackHandler(): Boolean {
        return true
    }

    /**
     * isShowing follows the menu visibility flag and gates handleOrientation and
     * handleScreenRotation.
     */
    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        isShowing = menuVisible
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registers in the shared singleton under TAG, which onResume and onPause later update.
        orientationManager = OrientationManager.INSTANCE.also { it.listeners[TAG] = this }
    }

    override fun onOrientationChange(screenOrientation: ScreenOrientation) {
        // The orientation is always stored on the handler, even when auto-rotation is off; it is
        // only scheduled for handling when the hook allows it.
        screenHandler?.run { orientation = screenOrientation }
        if (isAutoRotationEnabled()) {
            lastTimeOrientationChanged = System.currentTimeMillis()
            taskHandler.removeCallbacks(rotationRunnable)
            taskHandler.postDelayed(rotationRunnable, 200)
        }
    }

    /**
     * Defaults to false, so the base class never schedules rotation handling.
     */
    protected open fun isAutoRotationEnabled(): Boolean {
        return false
    }

    fun setStreamLogo(logos: List<LogoEntity>, showLogo: String) {
        player?.run {
            // Show and hide durations come from the cached store and default to 0 when absent.
            val logoTimer = LogoTimer(
                showLogo,
                AppConfig.INSTANCE.cachedDB.getLong("logoShowTime", 0L),
                AppConfig.INSTANCE.cachedDB.getLong("logoHideTime", 0L)
            )
            setStreamLogo(
                logos,
                logoTimer
            )
        }
    }

    fun setVideoTitle(title: String) {
        player?.setVideoTitle(title)
    }

    fun pause() {
        player?.pause(false)
    }

    fun play() {
        player?.run { player.play() }
    }

    fun stopAutoRotation() {
        // Once disabled, handleOrientation skips fullscreen changes even with system auto-rotate
        // on.
        orientationManager?.disable()
    }

}
