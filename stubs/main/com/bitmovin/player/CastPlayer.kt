// Stand-in for the video player SDK (not served here): the player that plays on a cast receiver,
// made of the cast module's components; it casts the current source, stops casting, and tells
// whether a session is there. The receiver draws the picture, so surfaces and ad views stay local.
package com.bitmovin.player

import android.os.Handler
import android.view.Surface
import android.view.SurfaceHolder
import android.view.ViewGroup
import com.bitmovin.player.api.BufferApi
import com.bitmovin.player.api.LowLatencyApi
import com.bitmovin.player.api.VrApi
import com.bitmovin.player.buffer.BufferApi2
import com.bitmovin.player.cast.media.CastMediaLoader
import com.bitmovin.player.cast.messaging.CastEventBus
import com.bitmovin.player.cast.session.LowLatencyConfig
import com.bitmovin.player.cast.track.CastTrackSelector
import com.bitmovin.player.cast.tracking.ads.CastAdInsertion
import com.bitmovin.player.cast.tracking.metrics.CastMetricsTracker
import com.bitmovin.player.events2.EventBus
import com.bitmovin.player.license.CastStateStore
import com.bitmovin.player.m0.r.PlaybackRenderer
import com.bitmovin.player.thumbnail.CastConfigProvider
import com.google.android.gms.cast.framework.CastContext

internal class CastPlayer(
    @Suppress("UNUSED_PARAMETER") mainHandler: Handler,
    @Suppress("UNUSED_PARAMETER") castContext: CastContext,
    @Suppress("UNUSED_PARAMETER") castEventBus: CastEventBus,
    @Suppress("UNUSED_PARAMETER") eventBus: EventBus,
    store: CastStateStore,
    lowLatencyConfig: LowLatencyConfig,
    playbackRenderer: PlaybackRenderer,
    bufferApi2: BufferApi2,
    castMediaLoader: CastMediaLoader,
    castConfigProvider: CastConfigProvider,
    castTrackSelector: CastTrackSelector,
    castMetricsTracker: CastMetricsTracker,
    castAdInsertion: CastAdInsertion,
    bufferApi: BufferApi,
    lowLatencyApi: LowLatencyApi,
    vrApi: VrApi,
    private val sessionController: CastSessionController,
    private val castEventHandler: CastEventHandler
) : ComponentPlayer(
    store, playbackRenderer, castMediaLoader, castTrackSelector, castMetricsTracker, castAdInsertion,
    lowLatencyConfig, bufferApi2, castConfigProvider, bufferApi, lowLatencyApi, vrApi
) {
    init {
        castEventHandler.start()
    }

    val isCastAvailable: Boolean get() = sessionController.isCastAvailable
    val isSessionAvailable: Boolean get() = sessionController.isSessionAvailable
    val isCasting: Boolean get() = sessionController.isCasting

    fun castVideo() = sessionController.castVideo()

    fun castStop() = sessionController.castStop()

    override fun setSurface(surface: Surface?) {
        // The receiver draws the picture on its own screen.
    }

    override fun setSurface(surfaceHolder: SurfaceHolder?) {
        // As above: nothing is drawn here while casting.
    }

    override fun setAdViewGroup(adViewGroup: ViewGroup?) {
        // Ads show on the receiver.
    }

    override fun destroy() {
        if (isCasting) unload()
        castEventHandler.stop()
    }
}
