/*
 * Package-level helpers for the player UI, compiled into a Java class named PlayerUiKt. Two lists
 * sort listener classes into fullscreen and picture-in-picture events and general player events,
 * so callers can iterate over KClass references instead of naming each listener. Two private
 * functions turn an event instance or a listener class into an "on..." style string by trimming
 * text from the class's simple name. A WebView extension swaps a JavaScript bridge object and a
 * String extension checks URLs. The shared logger is built lazily, on its first read, through
 * LoggerProvider.
 */
@file:JvmName("PlayerUiKt")

package com.bitmovin.player.ui

import android.webkit.URLUtil
import android.webkit.WebView
import com.bitmovin.player.api.event.data.BitmovinPlayerEvent
import com.bitmovin.player.api.event.listener.EventListener
import com.bitmovin.player.api.event.listener.OnAdClickedListener
import com.bitmovin.player.api.event.listener.OnAdErrorListener
import com.bitmovin.player.api.event.listener.OnAdFinishedListener
import com.bitmovin.player.api.event.listener.OnAdScheduledListener
import com.bitmovin.player.api.event.listener.OnAdSkippedListener
import com.bitmovin.player.api.event.listener.OnAdStartedListener
import com.bitmovin.player.api.event.listener.OnAudioAddedListener
import com.bitmovin.player.api.event.listener.OnAudioChangedListener
import com.bitmovin.player.api.event.listener.OnAudioDownloadQualityChangedListener
import com.bitmovin.player.api.event.listener.OnAudioPlaybackQualityChangedListener
import com.bitmovin.player.api.event.listener.OnAudioQualityChangedListener
import com.bitmovin.player.api.event.listener.OnAudioRemovedListener
import com.bitmovin.player.api.event.listener.OnCastAvailableListener
import com.bitmovin.player.api.event.listener.OnCastPausedListener
import com.bitmovin.player.api.event.listener.OnCastPlaybackFinishedListener
import com.bitmovin.player.api.event.listener.OnCastPlayingListener
import com.bitmovin.player.api.event.listener.OnCastStartListener
import com.bitmovin.player.api.event.listener.OnCastTimeUpdatedListener
import com.bitmovin.player.api.event.listener.OnCueEnterListener
import com.bitmovin.player.api.event.listener.OnCueExitListener
import com.bitmovin.player.api.event.listener.OnDvrWindowExceededListener
import com.bitmovin.player.api.event.listener.OnErrorListener
import com.bitmovin.player.api.event.listener.OnFullscreenEnterListener
import com.bitmovin.player.api.event.listener.OnFullscreenExitListener
import com.bitmovin.player.api.event.listener.OnMutedListener
import com.bitmovin.player.api.event.listener.OnPausedListener
import com.bitmovin.player.api.event.listener.OnPictureInPictureAvailabilityChangedListener
import com.bitmovin.player.api.event.listener.OnPlayListener
import com.bitmovin.player.api.event.listener.OnPlaybackFinishedListener
import com.bitmovin.player.api.event.listener.OnPlayingListener
import com.bitmovin.player.api.event.listener.OnReadyListener
import com.bitmovin.player.api.event.listener.OnSeekListener
import com.bitmovin.player.api.event.listener.OnSeekedListener
import com.bitmovin.player.api.event.listener.OnSourceLoadListener
import com.bitmovin.player.api.event.listener.OnSourceLoadedListener
import com.bitmovin.player.api.event.listener.OnSourceUnloadedListener
import com.bitmovin.player.api.event.listener.OnStallEndedListener
import com.bitmovin.player.api.event.listener.OnStallStartedListener
import com.bitmovin.player.api.event.listener.OnSubtitleAddedListener
import com.bitmovin.player.api.event.listener.OnSubtitleChangedListener
import com.bitmovin.player.api.event.listener.OnSubtitleRemovedListener
import com.bitmovin.player.api.event.listener.OnTimeChangedListener
import com.bitmovin.player.api.event.listener.OnTimeShiftListener
import com.bitmovin.player.api.event.listener.OnTimeShiftedListener
import com.bitmovin.player.api.event.listener.OnUnmutedListener
import com.bitmovin.player.api.event.listener.OnVRStereoChangedListener
import com.bitmovin.player.api.event.listener.OnVRViewingDirectionChangeListener
import com.bitmovin.player.api.event.listener.OnVRViewingDirectionChangedListener
import com.bitmovin.player.api.event.listener.OnVideoDownloadQualityChangedListener
import com.bitmovin.player.api.event.listener.OnVideoPlaybackQualityChangedListener
import com.bitmovin.player.api.event.listener.OnVideoQualityChangedListener
import com.bitmovin.player.ui.event.listener.OnFullscreenDisabledListener
import com.bitmovin.player.ui.event.listener.OnFullscreenEnabledListener
import org.slf4j.Logger
import kotlin.reflect.KClass

/**
 * LoggerProvider can be passed as the initializer because it is a function type returning Logger.
 * Kotlin's default lazy mode is synchronized, so the SLF4J lookup runs at most once even if
 * several threads read logger at the same time, and it does not run until logger is first
 * accessed.
 */
private val loggerDelegate = lazy(LoggerProvider)

/**
 * Fullscreen and picture-in-picture related event listeners
 */
internal val fullscreenEventListeners: List<KClass<out EventListener<out BitmovinPlayerEvent>>> = listOf(
    OnFullscreenEnabledListener::class,
    OnFullscreenDisabledListener::class,
    OnPictureInPictureAvailabilityChangedListener::class,
    OnFullscreenEnterListener::class,
    OnFullscreenExitListener::class
)

/**
 * Player event listeners
 */
internal val playerEventListeners: List<KClass<out EventListener<out BitmovinPlayerEvent>>> = listOf(
    OnPlayListener::class,
    OnPausedListener::class,
    OnStallStartedListener::class,
    OnStallEndedListener::class,
    OnPlaybackFinishedListener::class,
    OnSeekListener::class,
    OnSeekedListener::class,
    OnTimeChangedListener::class,
    OnCastStartListener::class,
    OnCastTimeUpdatedListener::class,
    OnCastAvailableListener::class,
    OnCastPausedListener::class,
    OnCastPlayingListener::class,
    OnCastPlaybackFinishedListener::class,
    OnErrorListener::class,
    OnCueEnterListener::class,
    OnCueExitListener::class,
    OnSourceLoadListener::class,
    OnSourceLoadedListener::class,
    OnSourceUnloadedListener::class,
    OnTimeShiftedListener::class,
    OnTimeShiftListener::class,
    OnDvrWindowExceededListener::class,
    OnMutedListener::class,
    OnUnmutedListener::class,
    OnSubtitleAddedListener::class,
    OnSubtitleChangedListener::class,
    OnSubtitleRemovedListener::class,
    OnAdStartedListener::class,
    OnAudioAddedListener::class,
    OnAdSkippedListener::class,
    OnAdErrorListener::class,
    OnAdFinishedListener::class,
    OnAdClickedListener::class,
    OnAdScheduledListener::class,
    OnVideoDownloadQualityChangedListener::class,
    OnVideoPlaybackQualityChangedListener::class,
    OnVideoQualityChangedListener::class,
    OnAudioQualityChangedListener::class,
    OnAudioDownloadQualityChangedListener::class,
    OnAudioPlaybackQualityChangedListener::class,
    OnAudioChangedListener::class,
    OnAudioRemovedListener::class,
    OnVRStereoChangedListener::class,
    OnVRViewingDirectionChangedListener::class,
    OnVRViewingDirectionChangeListener::class,
    OnReadyListener::class,
    OnPlayingListener::class
)

/**
 * The name comes from the runtime class, not the declared type T, so a subclass contributes its
 * own name.
 */
private fun <T : BitmovinPlayerEvent> getEventName(event: T): String {
    // replace removes every occurrence of "Event", not only a trailing one: a class named
    // PlayEvent gives "onPlay". The !! throws NullPointerException when simpleName is null, as it
    // is for anonymous objects.
    return "on${event::class.simpleName!!.replace("Event", "")}"
}

/**
 * The bound accepts any listener KClass, such as the entries of the two lists above. As in
 * getEventName, !! throws when the class has no simple name.
 */
private fun <T : KClass<out EventListener<*>>> getEventListenerMethodName(eventListener: T): String {
    // we remove the "Listener" from the class and lower first char
    val eventListenerName = eventListener.simpleName!!
    // Traced with OnPausedListener, lowering the first char gives "onPausedListener" and stripping
    // "Listener" leaves "onPaused". This is the same shape getEventName builds from an event class
    // named PausedEvent.
    return "${eventListenerName.first().lowercaseChar()}${eventListenerName.substring(1)}"
        .replace("Listener", "")
}

/**
 * The old binding is always cleared first, so an object registered earlier under the same name
 * does not stay reachable from JavaScript. A null argument therefore only unbinds the name, and a
 * non-null one replaces it.
 */
internal fun WebView.replaceJavascriptInterface(javascriptInterface: Any?, name: String) {
    removeJavascriptInterface(name)
    javascriptInterface?.let {
        addJavascriptInterface(it, name)
    }
}

/**
 * Determines if the given url is valid
 *
 * @return true if the URL is valid, false otherwise
 */
fun String.isValidUrl(): Boolean {
    // The check is delegated to Android's URLUtil, which tests the string's scheme prefix against
    // the schemes it recognises rather than parsing the whole URL. An empty string yields false.
    return URLUtil.isValidUrl(this)
}

/**
 * Backed by loggerDelegate, so the first read creates the logger and later reads reuse it. Every
 * message logged through it appears under PlayerUi's logger name, whichever file logs it.
 */
internal val logger: Logger by loggerDelegate
