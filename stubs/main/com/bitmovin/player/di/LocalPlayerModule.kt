// Stand-in for the video player SDK (not served here): the Koin module of the local player: the
// main-thread handler, the event bus, the configuration store, the error reporter and the local
// player's components, each a single, started when first resolved. removeCoreDefinition gives it
// without CoreModuleKey (for the cast variant); createDefaultCastModule is the cast module for
// receivers other than CAF v3.
package com.bitmovin.player.di

import android.os.Handler
import android.os.Looper
import com.bitmovin.player.LocalPlayer
import com.bitmovin.player.api.BufferApi
import com.bitmovin.player.api.LowLatencyApi
import com.bitmovin.player.api.VrApi
import com.bitmovin.player.buffer.BufferApi2
import com.bitmovin.player.buffer.LocalBufferLevels
import com.bitmovin.player.component.core.CoreModuleKey
import com.bitmovin.player.component.deficiency.DeficiencyService
import com.bitmovin.player.component.latency.LatencyController
import com.bitmovin.player.component.latency.LowLatencyConfig
import com.bitmovin.player.component.media.CastMediaLoader
import com.bitmovin.player.component.playback.PlaybackManager
import com.bitmovin.player.component.quality.ad.AdSchedule
import com.bitmovin.player.component.quality.ad.CastAdInsertion
import com.bitmovin.player.component.quality.metrics.CastMetricsTracker
import com.bitmovin.player.component.quality.metrics.PlaybackQualityTracker
import com.bitmovin.player.component.stream.StreamManager
import com.bitmovin.player.component.subtitle.CueRenderer
import com.bitmovin.player.component.subtitle.SubtitleRenderer
import com.bitmovin.player.component.track.CastTrackSelector
import com.bitmovin.player.component.track.LocalTrackSelector
import com.bitmovin.player.component.vr.VrController
import com.bitmovin.player.component.vr.VrState
import com.bitmovin.player.events2.DefaultEventBus
import com.bitmovin.player.events2.EventBus
import com.bitmovin.player.license.CastStateStore
import com.bitmovin.player.m0.r.PlaybackRenderer
import com.bitmovin.player.thumbnail.CastConfigProvider
import com.bitmovin.player.thumbnail.ThumbnailTrackDownloader
import com.bitmovin.player.thumbnail.VttThumbnails
import com.bitmovin.player.util.CoroutineScopeProvider
import org.koin.core.module.Module
import org.koin.dsl.bind
import org.koin.dsl.module

internal fun createLocalPlayerModule(): Module = module {
    single<Looper> { Looper.getMainLooper() }
    single<Handler> { HandlerDefinition(this, it) }
    single<EventBus> { DefaultEventBus(get()).also { it.start() } }
    single { CastStateStore(get()).also { it.start() } }
    single { DeficiencyService(get()).also { it.start() } }
    single { StreamManager(get(), get(), get()).also { it.start() } } bind CastMediaLoader::class
    single { PlaybackManager(get(), get(), get()).also { it.start() } } bind PlaybackRenderer::class
    single { LocalTrackSelector(get()) { get<PlaybackManager>().currentTime }.also { it.start() } } bind CastTrackSelector::class
    single { PlaybackQualityTracker(get(), get(), get<LocalTrackSelector>()).also { it.start() } } bind CastMetricsTracker::class
    single { AdSchedule(get()).also { it.start() } } bind CastAdInsertion::class
    single { LatencyController(get(), get()).also { it.start() } } bind LowLatencyConfig::class
    single { LocalBufferLevels().also { it.start() } } bind BufferApi2::class
    single<CoroutineScopeProvider> { object : CoroutineScopeProvider {} }
    single<ThumbnailTrackDownloader> { VttThumbnails() }
    single<CastConfigProvider> { PlaybackTrackerDefinition(this, it) }
    single { CueRenderer(get(), get()).also { it.start() } } bind SubtitleRenderer::class
    single { VrState(get()).also { it.start() } } bind VrController::class
    single { CoreModuleKey(get(), get<PlaybackQualityTracker>()).also { it.start() } }
    single {
        LocalPlayer(get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get())
    }
    single<BufferApi> { BufferApiDefinition(this, it) }
    single<LowLatencyApi> { LowLatencyApiDefinition(this, it) }
    single<VrApi> { VrApiDefinition(this, it) }
}

/** The local player module without CoreModuleKey (the first definition of it is removed). */
internal fun removeCoreDefinition(): Module {
    val module = createLocalPlayerModule()
    val coreDefinition = module.rootScope.definitions.first { it.primaryType == CoreModuleKey::class }
    module.rootScope.remove(coreDefinition)
    return module
}

internal fun createDefaultCastModule(): Module = createPlayerModule()
