/*
 * Puts one player API in front of a local player and an optional cast player, and routes each call
 * to one or both of them. At construction it starts a Koin application with a single base module.
 * From it, it resolves the handler, event bus, config store, error handler, managers and the local
 * player, then wraps buffer, low-latency and VR access in helper objects. Cast support comes from
 * a second module picked by receiver version, which is loaded on demand in init or setup and
 * unloaded again by setup or release. Once release sets the destroyed flag, most calls return a
 * fallback value or do nothing.
 */
package com.bitmovin.player

import android.content.Context
import android.os.Handler
import android.view.Surface
import android.view.SurfaceHolder
import android.view.ViewGroup
import com.bitmovin.player.api.BufferApi
import com.bitmovin.player.api.LowLatencyApi
import com.bitmovin.player.api.PlayerAPI
import com.bitmovin.player.api.RemoteControlAPI
import com.bitmovin.player.api.VrApi
import com.bitmovin.player.api.event.EventHandler
import com.bitmovin.player.api.event.data.DestroyEvent
import com.bitmovin.player.api.event.data.ErrorEvent
import com.bitmovin.player.api.event.listener.EventListener
import com.bitmovin.player.cast.BitmovinCastManager
import com.bitmovin.player.config.PlayerConfiguration
import com.bitmovin.player.config.Thumbnail
import com.bitmovin.player.config.advertising.AdItem
import com.bitmovin.player.config.live.LowLatencySynchronizationConfiguration
import com.bitmovin.player.config.media.SourceConfiguration
import com.bitmovin.player.config.media.SourceItem
import com.bitmovin.player.config.quality.AudioQuality
import com.bitmovin.player.config.quality.VideoQuality
import com.bitmovin.player.config.track.AudioTrack
import com.bitmovin.player.config.track.SubtitleTrack
import com.bitmovin.player.config.track.SubtitleTrackController
import com.bitmovin.player.config.vr.Vector3
import com.bitmovin.player.config.vr.ViewingDirection
import com.bitmovin.player.di.KoinStarter
import com.bitmovin.player.di.qualifier.CoreQualifier
import com.bitmovin.player.events2.EventBus
import com.bitmovin.player.license.CastStateStore
import com.bitmovin.player.model.MediaType
import com.bitmovin.player.model.buffer.BufferLevel
import com.bitmovin.player.model.buffer.BufferType
import com.bitmovin.player.component.track.CastTrackSelector
import com.bitmovin.player.component.media.CastMediaLoader
import com.bitmovin.player.component.subtitle.SubtitleRenderer
import com.bitmovin.player.component.deficiency.DeficiencyService
import com.bitmovin.player.component.core.CoreModuleKey
import com.bitmovin.player.component.playback.PlaybackManager
import com.bitmovin.player.component.stream.StreamManager
import com.bitmovin.player.m0.r.PlaybackRenderer
import com.bitmovin.player.component.latency.LowLatencyConfig
import com.bitmovin.player.component.vr.VrController
import com.bitmovin.player.buffer.BufferApi2
import com.bitmovin.player.cast.messaging.CafStateConverter
import com.bitmovin.player.cast.messaging.CastEventBus
import com.bitmovin.player.component.quality.ad.CastAdInsertion
import com.bitmovin.player.component.quality.metrics.CastMetricsTracker
import com.bitmovin.player.thumbnail.CastConfigProvider
import com.bitmovin.player.vr.VrRenderer
import com.bitmovin.player.vr.orientation.OrientationProvider
import org.koin.android.ext.koin.androidContext
import org.koin.core.KoinApplication
import org.koin.core.module.Module
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.StringQualifier

/**
 * The primary constructor takes the cast intent explicitly. Property initializers and the init
 * block run in textual order, so koinApplication is built before init reads from it, and the three
 * API wrappers below are assigned only inside init.
 */
@Suppress("DEPRECATION", "unused")
open class BitmovinPlayer(
    private val context: Context,
    playerConfiguration: PlayerConfiguration,
    playerIntendedToUseCast: Boolean
) : PlayerAPI, EventHandler, RemoteControlAPI {

    /**
     * A null configuration is replaced by a default one, and cast intent is always true on this
     * path, so cast then depends only on the configuration and on the cast manager being
     * initialized.
     */
    @JvmOverloads
    constructor(
        context: Context,
        playerConfiguration: PlayerConfiguration? = PlayerConfiguration()
    ) : this(context, playerConfiguration ?: PlayerConfiguration(), true)

    /**
     * Set once by release and never cleared. While it is true, getPrimaryPlayer and
     * getActivePlayer return null, so every delegating call falls through to its elvis default.
     */
    private var destroyed = false
    private val castIntended = playerIntendedToUseCast
    /**
     * True only when the runtime class is exactly CastPlayerMarker, because KClass equality does
     * not match subclasses. It picks the base module and makes castEventManager null.
     */
    private val castVariant = (this::class == CastPlayerMarker::class)
    private var inBackground = false

    private val moduleFactory = KoinStarter.createModules()
    /**
     * Only this module is loaded at start; the version-specific cast module is added later by
     * initCast.
     */
    private val playerModule: Module =
        if (castVariant) moduleFactory.castModule() else moduleFactory.playerModule()
    /**
     * Cached after the first initCast, so later calls reuse the same Module instead of asking the
     * factory again. releaseCast unloads it but keeps the reference.
     */
    private var castModule: Module? = null

    /**
     * Stays null until initCast succeeds, and is reset to null by releaseCast; calls that use it
     * with a safe call do nothing without it.
     */
    private var castPlayer: CastPlayer? = null
    /**
     * Resolved only together with a newly created castPlayer, with this instance passed in through
     * CastParameters.
     */
    private var castComponent: CastComponent? = null

    private val koinApplication: KoinApplication = KoinStarter.startKoin {
        androidContext(context)
        modules(playerModule)
    }
    private val mainHandler: Handler
    private val eventEmitter: EventBus
    private val configManager: CastStateStore
    private val errorHandler: DeficiencyService
    private val playbackManager: PlaybackManager
    /**
     * Null for the cast variant, which is why stopComponents calls stop on it with a safe call.
     */
    private val castEventManager: CoreModuleKey?
    private val streamManager: StreamManager
    private val localPlayer: LocalPlayer

    override fun getBuffer(): BufferApi = buffer
    override fun getLowLatency(): LowLatencyApi = lowLatency
    override fun getVr(): VrApi = vr

    private val buffer: BufferApiImpl
    private val lowLatency: LowLatencyApiImpl
    private val vr: VrApiImpl

    /**
     * The constructor configuration is stored before the remaining components are resolved, so a
     * component that reads the store while it is created already finds it.
     */
    init {
        mainHandler = koinApplication.koin.get()
        eventEmitter = koinApplication.koin.get()
        configManager = koinApplication.koin.get()
        configManager.updateConfig(playerConfiguration)
        errorHandler = koinApplication.koin.get()
        playbackManager = koinApplication.koin.get()
        // Skips resolving CoreModuleKey entirely for the cast variant instead of resolving and
        // discarding it.
        castEventManager =  if (castVariant) null else koinApplication.koin.get<CoreModuleKey>()
        streamManager = koinApplication.koin.get()
        localPlayer = koinApplication.koin.get()
        buffer = BufferApiImpl(this)
        // The isCasting lambda is evaluated on each use, so the wrapper follows the current cast
        // state rather than the state at construction.
        lowLatency = LowLatencyApiImpl(
            localPlayer,
            CatchupConfigAccessor(this),
            FallbackConfigAccessor(this),
            { isCasting() }
        )
        vr = VrApiImpl(
            localPlayer,
            VrConfigAccessorA(this),
            VrConfigAccessorB(this),
            { isCasting() }
        )

        // Errors raised on the event bus are not handled inline; onError reposts them to the main
        // handler.
        eventEmitter.subscribe(ErrorEvent::class) { onError(it) }
        // Cast is created here only if both checks pass. Otherwise it can still be created later
        // by setup with a configuration that enables it.
        if (shouldUseCast() && BitmovinCastManager.isInitialized()) {
            initCast()
        }
    }

    private fun shouldUseCast(): Boolean {
        // A missing remoteControlConfiguration or a null isCastEnabled both yield false, because
        // only an explicit true passes the comparison.
        return castIntended && configManager.config.remoteControlConfiguration?.isCastEnabled == true
    }

    /**
     * Safe to call repeatedly. The module is fetched from the factory only once, loaded only while
     * not loaded, and the cast player and component are resolved only when castPlayer is still
     * null.
     */
    private fun initCast(): CastPlayer {
        val cm = castModule ?: BitmovinCastManager.getInstance().let { bcm ->
            val version = bcm.googleCastReceiverVersion
            moduleFactory.moduleForVersion(version).also { castModule = it }
        }
        // After releaseCast unloads the cached module, this reloads it, so a later setup can bring
        // cast back.
        if (!cm.isLoaded) {
            koinApplication.koin.loadModules(listOf(cm))
        }
        val cplayer = castPlayer ?: koinApplication.koin.get<CastPlayer>().also { cp ->
            castComponent = koinApplication.koin.get<CastComponent> { parametersOf(CastParameters(this)) }
            castPlayer = cp
        }
        return cplayer
    }

    /**
     * Picks the cast player while casting or while a session is merely available. For example,
     * with a session available but not casting, this returns castPlayer while getActivePlayer
     * returns localPlayer. Transport and volume calls use this method.
     */
    private fun getPrimaryPlayer(): PlayerAPI? = if (destroyed) null
        else if (isCastSessionActive()) castPlayer
        else localPlayer

    /**
     * Picks the cast player only while actually casting. Track, quality and metric queries use
     * this method.
     */
    private fun getActivePlayer(): PlayerAPI? = if (destroyed) null
        else if (isCasting()) castPlayer else localPlayer

    /**
     * Only the local player is resumed; the cast player is left as it is.
     */
    fun onResume() {
        if (destroyed) return
        inBackground = false
        localPlayer.resume()
    }

    fun onStart() {
        if (destroyed) return
        inBackground = false
    }

    /**
     * Pauses the local player only when it is playing, and never touches the cast player.
     */
    fun onStop() {
        if (destroyed) return
        inBackground = true
        if (localPlayer.isPlaying) localPlayer.pause()
    }

    // Nothing to do when paused.
    fun onPause() {
    }

    /**
     * A null listener is ignored, and after destroy nothing is registered.
     */
    override fun addEventListener(listener: EventListener<*>?) {
        if (destroyed) return
        listener?.let { eventEmitter.addListener(it) }
    }

    override fun addSubtitle(subtitle: SubtitleTrack)
            : SubtitleTrackController? = getActivePlayer()?.addSubtitle(subtitle)

    /**
     * Falls back to an unset level for the requested type and media when there is no active player
     * or it has no buffer.
     */
    internal fun bufferApiGetLevel(type: BufferType, media: MediaType)
            : BufferLevel = getActivePlayer()?.buffer?.getLevel(type, media)
        ?: BufferLevel.createUnsetBufferLevel(media, type)

    /**
     * Uses the primary player, so a target set while a cast session is available goes to the cast
     * side.
     */
    internal fun bufferApiSetTargetLevel(type: BufferType, value: Double) {
        getPrimaryPlayer()?.buffer?.setTargetLevel(type, value)
    }

    /**
     * Does nothing when cast was never initialized.
     */
    override fun castStop() {
        if (destroyed) return
        castPlayer?.castStop()
    }

    override fun castVideo() {
        if (destroyed) return
        castPlayer?.castVideo()
    }

    /**
     * Immediately stops any current playback, then release all resources used by the player.
     * The listeners which are registered with [PlayerAPI.addEventListener] will be unregistered
     * and the [PlayerAPI] instance will be unusable and all methods can only return `null` or do
     * nothing.
     */
    override fun destroy() {
        // Repeated calls are harmless, because release returns early once the destroyed flag is
        // set.
        release()
    }

    /**
     * VR calls go through the VR wrapper and are not guarded by the destroyed flag here.
     */
    override fun disableGyroscope() {
        getVr().isGyroscopeEnabled = false
    }

    override fun disableTouchControl() {
        getVr().isTouchControlEnabled = false
    }

    override fun enableGyroscope() {
        getVr().isGyroscopeEnabled = true
    }

    override fun enableTouchControl() {
        getVr().isTouchControlEnabled = true
    }

    override fun getAudio()
            : AudioTrack? = getActivePlayer()?.audio

    /**
     * NEGATIVE_INFINITY is the value callers see when there is no active player, that is, after
     * destroy.
     */
    override fun getAudioBufferLength()
            : Double = getActivePlayer()?.audioBufferLength ?: Double.NEGATIVE_INFINITY

    override fun getAudioQuality()
            : AudioQuality? = getActivePlayer()?.audioQuality

    override fun getAvailableAudio()
            : Array<AudioTrack> = getActivePlayer()?.availableAudio ?: emptyArray()

    override fun getAvailableAudioQualities()
            : Array<AudioQuality> = getActivePlayer()?.availableAudioQualities ?: emptyArray()

    override fun getAvailableSubtitles()
            : Array<SubtitleTrack> = getActivePlayer()?.availableSubtitles ?: emptyArray()

    override fun getAvailableVideoQualities()
            : Array<VideoQuality> = getActivePlayer()?.availableVideoQualities ?: emptyArray()

    /**
     * Low-latency values go through the wrapper, which chooses its side using the isCasting
     * lambda.
     */
    override fun getCatchupConfiguration()
            : LowLatencySynchronizationConfiguration = lowLatency.catchupConfiguration
    override fun setCatchupConfiguration(catchupConfiguration: LowLatencySynchronizationConfiguration?) {
        lowLatency.catchupConfiguration = catchupConfiguration
    }

    /**
     * Returns null after destroy; otherwise it returns whatever the store currently holds from the
     * last updateConfig.
     */
    override fun getConfig()
            : PlayerConfiguration? {
                if (destroyed) return null
                return configManager.config
            }

    override fun getCurrentTime()
            : Double = getActivePlayer()?.currentTime ?: Double.NEGATIVE_INFINITY

    /**
     * Returns 0 frames per second when there is no active player.
     */
    override fun getCurrentVideoFrameRate()
            : Float = getActivePlayer()?.currentVideoFrameRate ?: 0.0F

    override fun getDroppedVideoFrames()
            : Int = getActivePlayer()?.droppedVideoFrames ?: 0

    override fun getDuration()
            : Double = getActivePlayer()?.duration ?: Double.NEGATIVE_INFINITY

    override fun getFallbackConfiguration()
            : LowLatencySynchronizationConfiguration = lowLatency.fallbackConfiguration
    override fun setFallbackConfiguration(fallbackConfiguration: LowLatencySynchronizationConfiguration?) {
        lowLatency.fallbackConfiguration = fallbackConfiguration
    }

    override fun getGyroscopicOrientationProvider()
            : OrientationProvider = getVr().gyroscopicOrientationProvider
    override fun setGyroscopicOrientationProvider(orientationProvider: OrientationProvider?) {
        getVr().gyroscopicOrientationProvider = orientationProvider
    }

    override fun getLatency()
            : Double {
                return lowLatency.latency
            }

    override fun getMaxTimeShift()
            : Double = getActivePlayer()?.maxTimeShift ?: Double.NEGATIVE_INFINITY

    override fun getPlaybackAudioData()
            : AudioQuality? = getActivePlayer()?.playbackAudioData

    override fun getPlaybackSpeed()
            : Float = getActivePlayer()?.playbackSpeed ?: Float.NEGATIVE_INFINITY

    override fun getPlaybackVideoData()
            : VideoQuality? = getActivePlayer()?.playbackVideoData

    override fun getSubtitle()
            : SubtitleTrack? = getActivePlayer()?.subtitle

    override fun getTargetLatency()
            : Double = lowLatency.targetLatency
    override fun setTargetLatency(targetLatency: Double) {
        lowLatency.targetLatency = targetLatency
    }

    /**
     * Always asks the local player, even while casting.
     */
    override fun getThumbnail(time: Double)
            : Thumbnail? = if (destroyed) null else localPlayer.getThumbnail(time)

    override fun getTimeShift()
            : Double = getActivePlayer()?.timeShift ?: Double.NEGATIVE_INFINITY

    override fun getTouchOrientationProvider()
            : OrientationProvider = getVr().touchOrientationProvider
    override fun setTouchOrientationProvider(orientationProvider: OrientationProvider?) {
        getVr().touchOrientationProvider = orientationProvider
    }

    override fun getVideoBufferLength()
            : Double = getActivePlayer()?.videoBufferLength ?: Double.NEGATIVE_INFINITY

    override fun getVideoQuality()
            : VideoQuality? = getActivePlayer()?.videoQuality

    override fun getViewingDirection()
            : ViewingDirection = getVr().viewingDirection
    override fun setViewingDirection(viewingDirection: ViewingDirection) {
        getVr().viewingDirection = viewingDirection
    }

    override fun getViewingDirectionChangeEventInterval()
            : Double = getVr().viewingDirectionChangeEventInterval
    override fun setViewingDirectionChangeEventInterval(viewingDirectionChangeEventInterval: Double) {
        getVr().viewingDirectionChangeEventInterval = viewingDirectionChangeEventInterval
    }

    override fun getViewingDirectionChangeThreshold()
            : Double = getVr().viewingDirectionChangeThreshold
    override fun setViewingDirectionChangeThreshold(viewingDirectionChangeThreshold: Double) {
        getVr().viewingDirectionChangeThreshold = viewingDirectionChangeThreshold
    }

    /**
     * Returns Int.MIN_VALUE as the no-player value, so a caller can tell it apart from any real
     * volume.
     */
    override fun getVolume()
            : Int = getPrimaryPlayer()?.volume ?: Int.MIN_VALUE
    override fun setVolume(volume: Int) {
        getPrimaryPlayer()?.volume = volume
    }

    override fun isAd()
            : Boolean = getActivePlayer()?.isAd() ?: false

    /**
     * Without a cast player this reports false, even if the device could cast.
     */
    override fun isCastAvailable()
            : Boolean {
                if (destroyed) return false
                return castPlayer?.isCastAvailable ?: false
            }

    override fun isCasting()
            : Boolean {
                if (destroyed) return false
                return castPlayer?.isCasting ?: false
            }

    override fun isGyroscopeEnabled()
            : Boolean = getVr().isGyroscopeEnabled

    /**
     * Always answered by the local player, whichever side is active.
     */
    override fun isLive()
            : Boolean {
                if (destroyed) return false
                return localPlayer.isLive
            }

    override fun isMuted()
            : Boolean = getPrimaryPlayer()?.isMuted ?: false

    override fun isPaused()
            : Boolean = getPrimaryPlayer()?.isPaused ?: false

    override fun isPlaying()
            : Boolean = getPrimaryPlayer()?.isPlaying ?: false

    override fun isStalled()
            : Boolean = getActivePlayer()?.isStalled ?: false

    override fun isStereo()
            : Boolean = getVr().isStereo
    override fun setStereo(stereo: Boolean) {
        getVr().isStereo = stereo
    }

    override fun isTouchControlEnabled()
            : Boolean = getVr().isTouchControlEnabled

    /**
     * The source is stored before loading. The local player loads first; if it throws a
     * PlayerException, the cast load is skipped and the error goes to the error handler as an
     * event. Other exception types propagate to the caller.
     */
    override fun load(sourceConfiguration: SourceConfiguration) {
        if (destroyed) return
        configManager.updateSource(sourceConfiguration)
        try {
            localPlayer.load(sourceConfiguration)
            castPlayer?.load(sourceConfiguration)
        } catch (error: PlayerException) {
            errorHandler.handle(error.toErrorEvent())
        }
    }

    /**
     * Wraps a single item in a new configuration and copies its start offset and timeline
     * reference; the destroyed check happens in the delegated load.
     */
    override fun load(sourceItem: SourceItem) {
        val  conf = SourceConfiguration()
        conf.startOffset = sourceItem.options.startOffset
        conf.startOffsetTimelineReference = sourceItem.options.startOffsetTimelineReference
        conf.addSourceItem(sourceItem)
        load(conf)
    }

    override fun moveViewingDirection(direction: Vector3) {
        getVr().moveViewingDirection(direction)
    }

    override fun mute() {
        getPrimaryPlayer()?.mute()
    }

    override fun pause() {
        getPrimaryPlayer()?.pause()
    }

    override fun play() {
        getPrimaryPlayer()?.play()
    }

    /**
     * Preloads the local player and, when present, the cast player, whatever the current cast
     * state.
     */
    override fun preload() {
        if (destroyed) return
        localPlayer.preload()
        castPlayer?.preload()
    }

    override fun removeEventListener(listener: EventListener<*>?) {
        if (destroyed) return
        listener?.let { eventEmitter.removeListener(it) }
    }

    /**
     * The cast player is told only while casting, but the local player always drops the track, so
     * both sides stay in step.
     */
    override fun removeSubtitle(trackID: String) {
        if (destroyed) return
        if (isCasting()) castPlayer?.removeSubtitle(trackID)
        localPlayer.removeSubtitle(trackID)
    }

    /**
     * Returns Unit whether or not an active player exists.
     */
    override fun scheduleAd(adItem: AdItem)
            = getActivePlayer()?.scheduleAd(adItem) ?: Unit

    override fun seek(time: Double) {
        getPrimaryPlayer()?.seek(time)
    }

    override fun setAdViewGroup(adViewGroup: ViewGroup?) {
        if (destroyed) return
        localPlayer.setAdViewGroup(adViewGroup)
    }

    override fun setAudio(trackId: String?) {
        getActivePlayer()?.setAudio(trackId)
    }

    override fun setAudioQuality(qualityID: String?) {
        getActivePlayer()?.setAudioQuality(qualityID)
    }

    /**
     * As in removeSubtitle, the cast side is updated only while casting, and the local side is
     * always updated.
     */
    override fun setMaxSelectableVideoBitrate(maxSelectableVideoBitrate: Int) {
        if (destroyed) return
        if (isCasting()) {
            castPlayer?.setMaxSelectableVideoBitrate(maxSelectableVideoBitrate)
        }
        localPlayer.setMaxSelectableVideoBitrate(maxSelectableVideoBitrate)
    }

    /**
     * Unlike the bitrate limit, the speed goes to the cast player whenever one exists, even when
     * not casting.
     */
    override fun setPlaybackSpeed(speed: Float) {
        if (destroyed) return
        castPlayer?.setPlaybackSpeed(speed)
        localPlayer.setPlaybackSpeed(speed)
    }

    override fun setSubtitle(trackId: String?) {
        getActivePlayer()?.setSubtitle(trackId)
    }

    /**
     * Surfaces are only ever attached to the local player.
     */
    override fun setSurface(surface: Surface?) {
        if (destroyed) return
        localPlayer.setSurface(surface)
    }

    override fun setSurface(surfaceHolder: SurfaceHolder?) {
        if (destroyed) return
        localPlayer.setSurface(surfaceHolder)
    }

    override fun setVideoQuality(qualityID: String?) {
        getActivePlayer()?.setVideoQuality(qualityID)
    }

    override fun setVrRenderer(vrRenderer: VrRenderer?) {
         getVr().setVrRenderer(vrRenderer)
    }

    /**
     * A null configuration becomes a default one, and it is stored before the players see it. If
     * the new configuration disables cast, or the cast manager is not initialized, any existing
     * cast player is torn down. A PlayerException from the local setup skips the cast step
     * entirely.
     */
    override fun setup(playerConfiguration: PlayerConfiguration?) {
        if (destroyed) return
        val config = playerConfiguration ?: PlayerConfiguration()
        configManager.updateConfig(config)
        try {
            localPlayer.setup(config)
            when {
                shouldUseCast() && BitmovinCastManager.isInitialized() -> {
                    initCast().setup(config)
                }
                else -> {
                    releaseCast()
                }
            }
        } catch (error: PlayerException) {
            errorHandler.handle(error.toErrorEvent())
        }
    }

    override fun skipAd() {
        getActivePlayer()?.skipAd()
    }

    override fun timeShift(offset: Double) {
        getActivePlayer()?.timeShift(offset)
    }

    /**
     * Unloads both sides. handleError also calls this for every error it receives.
     */
    override fun unload() {
        if (destroyed) return
        localPlayer.unload()
        castPlayer?.unload()
    }

    override fun unmute() {
        getPrimaryPlayer()?.unmute()
    }

    // A cast session counts as active while casting or while a session is available.
    private fun isCastSessionActive() : Boolean = castPlayer?.let { it.isCasting || it.isSessionAvailable } ?: false

    /**
     * Posting defers handling to the main handler, so handleError runs later on that handler's
     * thread, not inside the emitting call.
     */
    private fun onError(event: ErrorEvent) {
        mainHandler.post { handleError(event) }
    }

    /**
     * Every error unloads the players. Only codes 1016, 1017 and 1018 go on to destroy; any other
     * code returns right after the unload.
     */
    private fun handleError(event: ErrorEvent ) {
        unload()
        when (event.code) { // fatal errors
            1016 -> {}
            1017 -> {}
            1018 -> {}
            else -> return
        }
        destroy()
        if (destroyed) return
        release()
    }

    /**
     * The flag is set before anything else, so re-entrant or repeated calls return at the guard.
     * The DestroyEvent is emitted before the event bus is stopped, so listeners still receive it.
     * The Koin container is closed last, because the stop steps resolve components from it.
     */
    private fun release() {
        if (destroyed) return
        destroyed = true

        // Send the release event
        eventEmitter.emitEvent(DestroyEvent())
        localPlayer.destroy()
        // Cast teardown runs before stopComponents, so the cast module's own components are
        // stopped before the shared ones.
        releaseCast()
        stopComponents()

        koinApplication.koin.unloadModules(listOf(playerModule))
        koinApplication.koin.close()
    }

    /**
     * Safe to run when cast was never created. Nulling the fields makes a later initCast build a
     * fresh player and component, while the cached module reference is kept for reuse.
     */
    private fun releaseCast() {
        // Destroy the CastPlayer wrapper
        castPlayer?.destroy()
        castPlayer = null
        castComponent?.release()
        castComponent = null
        // Unload the cast module
        castModule?.takeIf { it.isLoaded }?.let { cm ->
            stopCastComponents()
            koinApplication.koin.unloadModules(listOf(cm))
        }
    }

    /**
     * Each component is resolved through koin.get, so this must run before the container closes.
     * The event bus, config store and error handler stop last, after everything that might still
     * use them.
     */
    private fun stopComponents() {
        koinApplication.koin.get<LowLatencyConfig>().stop()
        koinApplication.koin.get<PlaybackRenderer>().stop()
        koinApplication.koin.get<CastMediaLoader>().stop()
        koinApplication.koin.get<CastMetricsTracker>().stop()
        koinApplication.koin.get<CastTrackSelector>().stop()
        koinApplication.koin.get<CastAdInsertion>().stop()
        koinApplication.koin.get<BufferApi2>().stop()
        koinApplication.koin.get<CastConfigProvider>().stop()
        koinApplication.koin.get<SubtitleRenderer>().stop()
        koinApplication.koin.get<VrController>().stop()

        castEventManager?.stop()

        playbackManager.stop()
        streamManager.stop()

        eventEmitter.stop()
        configManager.stop()
        errorHandler.stop()
    }

    /**
     * CafStateConverter is looked up with getOrNull, so a cast module that does not define it is
     * tolerated. The other lookups use get and would fail if missing, and their qualifiers select
     * the cast module's instances rather than the unqualified ones stopped in stopComponents.
     */
    private fun stopCastComponents() {
        koinApplication.koin.get<CastEventBus>().stop()
        koinApplication.koin.getOrNull<CafStateConverter>()?.dispose()
        koinApplication.koin.get<EventBus>(StringQualifier("CastEventEmitter")).stop()
        koinApplication.koin.get<PlaybackRenderer>(CoreQualifier).stop()
        koinApplication.koin.get<LowLatencyConfig>(CoreQualifier).stop()
        koinApplication.koin.get<CastMediaLoader>(CoreQualifier).stop()
        koinApplication.koin.get<CastTrackSelector>(CoreQualifier).stop()
        koinApplication.koin.get<CastMetricsTracker>(CoreQualifier).stop()
        koinApplication.koin.get<CastAdInsertion>(CoreQualifier).stop()
        koinApplication.koin.get<BufferApi2>(CoreQualifier).stop()
    }

}
