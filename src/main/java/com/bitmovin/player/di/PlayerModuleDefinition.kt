/*
 * Registers the player's dependency bindings in a Koin module. Invoking the object with a Module
 * runs registerDefinitions on it, which saves 45 bean definitions into that module's root scope.
 * Each binding pairs one class with one definition object that builds the instance when Koin
 * resolves it. None has a qualifier or secondary types, so a lookup must ask for the exact class
 * saved. Forty are singles whose one instance is shared for the container's life; ChunkSource,
 * TimeProvider, Timer, CoreModuleSession and SessionComponent are factories that give each request
 * a fresh object, and all use the same makeOptions(false, false) flags.
 */
package com.bitmovin.player.di

import android.content.res.AssetManager
import android.os.Handler
import android.os.Looper
import com.bitmovin.player.LocalPlayer
import com.bitmovin.player.PlayerContext
import com.bitmovin.player.api.BufferApi
import com.bitmovin.player.api.LowLatencyApi
import com.bitmovin.player.api.VrApi
import com.bitmovin.player.exoplayer.DefaultBandwidthMeter2
import com.bitmovin.player.exoplayer.ExoPlayerWrapper
import com.bitmovin.player.abr.AdaptiveTrackSelection2
import com.bitmovin.player.network.ConfigurableBandwidthMeter
import com.bitmovin.player.exoplayer.source.SourceProvider
import com.bitmovin.player.exoplayer.source.chunk.provider.ChunkSource
import com.bitmovin.player.offline.thumbnail.ThumbnailParser
import com.bitmovin.player.advertising.MediaSource2
import com.bitmovin.player.advertising.PlaybackService
import com.bitmovin.player.buffer.BufferApi2
import com.bitmovin.player.service.core.CoreModuleKey
import com.bitmovin.player.service.core.CoreModuleSession
import com.bitmovin.player.service.deficiency.DeficiencyService
import com.bitmovin.player.drm.DrmEventListener
import com.bitmovin.player.events2.EventBus
import com.bitmovin.player.license.CastStateStore
import com.bitmovin.player.service.loader.CastMediaLoader
import com.bitmovin.player.service.lowlatency.LowLatencyConfig
import com.bitmovin.player.service.lowlatency.LowLatencyService
import com.bitmovin.player.service.monitoring.MonitoringService
import com.bitmovin.player.service.quality.insertion.CastAdInsertion
import com.bitmovin.player.service.quality.tracking.CastMetricsTracker
import com.bitmovin.player.service.quality.tracking.QualityDb
import com.bitmovin.player.m0.r.PlaybackRenderer
import com.bitmovin.player.service.session.SessionComponent
import com.bitmovin.player.service.session.SessionService
import com.bitmovin.player.service.startup.ComponentStarter
import com.bitmovin.player.thumbnail.AssetSource
import com.bitmovin.player.service.thumbnail.PlaybackTracker
import com.bitmovin.player.service.trackselection.CastTrackSelector
import com.bitmovin.player.service.vr.VrController
import com.bitmovin.player.util.CoroutineScopeProvider
import com.bitmovin.player.util.TaskScheduler
import com.bitmovin.player.util.TimeProvider
import com.bitmovin.player.vr.orientation.OrientationSensor
import com.google.android.exoplayer2.trackselection.TrackSelection
import java.util.Timer
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.module.Module

/**
 * Because it is a Function1<Module, Unit>, the object can be passed wherever a module-configuring
 * lambda is expected, and calling it applies every binding below to the given module.
 */
internal object PlayerModuleDefinition : Function1<Module, Unit> {

    /**
     * module.run makes the passed Module the receiver, so registerDefinitions writes into that
     * module's rootScope and the call returns Unit.
     */
    override fun invoke(module: Module) = module.run {
        registerDefinitions()
    }

    /**
     * Each call below builds a BeanDefinition from, in order, the owning scope, the primary class,
     * a null qualifier, the definition object, the kind, an empty secondary-type list and the
     * options, then saves it; only the definition is stored here and no instance is built.
     */
    private fun Module.registerDefinitions() {
        // As a single, every component that resolves Looper from this scope receives the one
        // instance LooperFactory produced.
        rootScope.save(BeanDefinition(
                rootScope,
                Looper::class, 
                null, 
                LooperFactory, 
                Kind.Single, 
                emptyList(),
                makeOptions(false, false)
        ))
        // AssetManagerFactory likewise runs at most once, and later lookups reuse its
        // AssetManager.
        rootScope.save(BeanDefinition(
                rootScope,
                AssetManager::class, 
                null, 
                AssetManagerFactory, 
                Kind.Single, 
                emptyList(),
                makeOptions(false, false)
        ))
        // A single Handler means that posts from different components go through the same Handler
        // object built by HandlerDefinition.
        rootScope.save(BeanDefinition(
                rootScope,
                Handler::class, 
                null, 
                HandlerDefinition, 
                Kind.Single, 
                emptyList(),
                makeOptions(false, false)
        ))
        // One CoroutineScopeProvider is shared by every consumer in this scope.
        rootScope.save(BeanDefinition(
                rootScope,
                CoroutineScopeProvider::class, 
                null, 
                CoroutineScopeProviderDefinition, 
                Kind.Single, 
                emptyList(),
                makeOptions(false, false)
        ))
        // Because EventBus is a single, every component resolving it holds the same instance, so
        // any state kept inside the bus is seen by all of them.
        rootScope.save(BeanDefinition(
                rootScope,
                EventBus::class, 
                null, 
                EventBusDefinition, 
                Kind.Single, 
                emptyList(),
                makeOptions(false, false)
        ))
        // CastStateStore is shared the same way, so whatever one holder stores through it is
        // visible to every other holder.
        rootScope.save(BeanDefinition(
                rootScope,
                CastStateStore::class, 
                null, 
                CastStateStoreDefinition, 
                Kind.Single, 
                emptyList(),
                makeOptions(false, false)
        ))
        rootScope.save(BeanDefinition(
                rootScope,
                DeficiencyService::class, 
                null, 
                DeficiencyServiceDefinition, 
                Kind.Single, 
                emptyList(),
                makeOptions(false, false)
        ))
        // QualityDb is created at most once per Koin application and then reused.
        rootScope.save(BeanDefinition(
                rootScope,
                QualityDb::class,
                null,
                QualityDbDefinition,
                Kind.Single,
                emptyList(),
                makeOptions(false, false)
        ))
        // The LocalPlayer binding is keyed by its exact class; asking for an interface it
        // implements does not find it, because no secondary types are listed.
        rootScope.save(BeanDefinition(
                rootScope,
                LocalPlayer::class, 
                null, 
                LocalPlayerDefinition, 
                Kind.Single, 
                emptyList(),
                makeOptions(false, false)
        ))
        // BufferApi resolves only by the BufferApi class itself; BufferApi2 further down is a
        // separate binding with its own definition.
        rootScope.save(BeanDefinition(
                rootScope,
                BufferApi::class, 
                null, 
                BufferApiDefinition, 
                Kind.Single, 
                emptyList(),
                makeOptions(false, false)
        ))
        // LowLatencyApi is bound apart from LowLatencyService and LowLatencyConfig, which are
        // registered later, each with its own definition object.
        rootScope.save(BeanDefinition(
                rootScope,
                LowLatencyApi::class, 
                null, 
                LowLatencyApiDefinition, 
                Kind.Single, 
                emptyList(),
                makeOptions(false, false)
        ))
        // VrApi is likewise separate from the VrController and OrientationSensor bindings near the
        // end of this list.
        rootScope.save(BeanDefinition(
                rootScope,
                VrApi::class, 
                null, 
                VrApiDefinition,
                Kind.Single, 
                emptyList(),
                makeOptions(false, false)
        ))
        // The primary type is ExoPlayer's TrackSelection.Factory interface, so consumers request
        // the interface and not whatever concrete factory TrackSelectionFactoryDefinition returns.
        rootScope.save(BeanDefinition(
                rootScope,
                TrackSelection.Factory::class, 
                null, 
                TrackSelectionFactoryDefinition, 
                Kind.Single, 
                emptyList(),
                makeOptions(false, false)
        ))
        // AdaptiveTrackSelection2 is registered under its own class, so it does not answer lookups
        // for TrackSelection.Factory.
        rootScope.save(BeanDefinition(
                rootScope,
                AdaptiveTrackSelection2::class, 
                null, 
                AdaptiveTrackSelectionDefinition, 
                Kind.Single, 
                emptyList(),
                makeOptions(false, false)
        ))
        // DefaultBandwidthMeter2 gets one shared instance from DefaultBandwidthDefinition.
        rootScope.save(BeanDefinition(
                rootScope,
                DefaultBandwidthMeter2::class, 
                null, 
                DefaultBandwidthDefinition, 
                Kind.Single, 
                emptyList(),
                makeOptions(false, false)
        ))
        // ConfigurableBandwidthMeter is built by SessionStoreDefinition and kept as its own
        // single, apart from DefaultBandwidthMeter2, so each bandwidth meter class resolves to its
        // own binding.
        rootScope.save(BeanDefinition(
                rootScope,
                ConfigurableBandwidthMeter::class, 
                null, 
                SessionStoreDefinition, 
                Kind.Single, 
                emptyList(),
                makeOptions(false, false)
        ))
        // ExoPlayerWrapper comes from PlayerEngineDefinition, and one wrapper is shared by every
        // component resolving it.
        rootScope.save(BeanDefinition(
                rootScope,
                ExoPlayerWrapper::class,
                null,
                PlayerEngineDefinition,
                Kind.Single,
                emptyList(),
                makeOptions(false, false)
        ))
        // Kind.Factory: each resolution of ChunkSource runs ChunkSourceDefinition again and
        // returns a new object, so no ChunkSource instance is shared between callers.
        rootScope.save(BeanDefinition(
                rootScope,
                ChunkSource::class,
                null,
                ChunkSourceDefinition,
                Kind.Factory,
                emptyList(),
                makeOptions(false, false)
        ))
        // A single PlayerContext means every resolver sees the same context object.
        rootScope.save(BeanDefinition(
                rootScope,
                PlayerContext::class,
                null,
                PlayerContextDefinition,
                Kind.Single,
                emptyList(),
                makeOptions(false, false)
        ))
        rootScope.save(BeanDefinition(
                rootScope,
                SourceProvider::class,
                null,
                SourceProviderDefinition,
                Kind.Single,
                emptyList(),
                makeOptions(false, false)
        ))
        // LowLatencyService and LowLatencyConfig below are both singles, each holding one instance
        // for the whole container.
        rootScope.save(BeanDefinition(
                rootScope,
                LowLatencyService::class,
                null,
                LowLatencyServiceDefinition,
                Kind.Single,
                emptyList(),
                makeOptions(false, false)
        ))
        // Any state held by this one LowLatencyConfig is shared by every component that resolves
        // it.
        rootScope.save(BeanDefinition(
                rootScope,
                LowLatencyConfig::class,
                null,
                LowLatencyConfigDefinition,
                Kind.Single,
                emptyList(),
                makeOptions(false, false)
        ))
        // SessionService is a shared single, while CoreModuleSession and SessionComponent at the
        // end are factories built fresh per request.
        rootScope.save(BeanDefinition(
                rootScope,
                SessionService::class,
                null,
                SessionServiceDefinition,
                Kind.Single,
                emptyList(),
                makeOptions(false, false)
        ))
        // CoreModuleKey is resolved to the same instance each time.
        rootScope.save(BeanDefinition(
                rootScope,
                CoreModuleKey::class,
                null,
                CoreModuleKeyDefinition,
                Kind.Single,
                emptyList(),
                makeOptions(false, false)
        ))
        // A single PlaybackRenderer serves all resolvers.
        rootScope.save(BeanDefinition(
                rootScope,
                PlaybackRenderer::class,
                null,
                PlaybackRendererDefinition,
                Kind.Single,
                emptyList(),
                makeOptions(false, false)
        ))
        // TimeProvider is a factory: each request gets a fresh instance from
        // TimeProviderDefinition rather than a shared one.
        rootScope.save(BeanDefinition(
                rootScope,
                TimeProvider::class,
                null,
                TimeProviderDefinition,
                Kind.Factory,
                emptyList(),
                makeOptions(false, false)
        ))
        // MonitoringService is kept as one shared instance.
        rootScope.save(BeanDefinition(
                rootScope,
                MonitoringService::class,
                null,
                MonitoringServiceDefinition,
                Kind.Single,
                emptyList(),
                makeOptions(false, false)
        ))
        // The Cast services from here through CastAdInsertion are singles in the root scope like
        // the rest, with one instance each for the whole container.
        rootScope.save(BeanDefinition(
                rootScope,
                CastMediaLoader::class,
                null,
                CastMediaLoaderDefinition,
                Kind.Single,
                emptyList(),
                makeOptions(false, false)
        ))
        rootScope.save(BeanDefinition(
                rootScope,
                CastMetricsTracker::class,
                null,
                CastMetricsTrackerDefinition,
                Kind.Single,
                emptyList(),
                makeOptions(false, false)
        ))
        rootScope.save(BeanDefinition(
                rootScope,
                CastTrackSelector::class,
                null,
                CastTrackSelectorDefinition,
                Kind.Single,
                emptyList(),
                makeOptions(false, false)
        ))
        rootScope.save(BeanDefinition(
                rootScope,
                CastAdInsertion::class,
                null,
                CastAdInsertionDefinition,
                Kind.Single,
                emptyList(),
                makeOptions(false, false)
        ))
        // BufferApi2 has its own definition and does not answer lookups for BufferApi.
        rootScope.save(BeanDefinition(
                rootScope,
                BufferApi2::class,
                null,
                BufferApi2Definition,
                Kind.Single,
                emptyList(),
                makeOptions(false, false)
        ))
        // ThumbnailParser, PlaybackTracker and AssetSource below are each one shared instance.
        rootScope.save(BeanDefinition(
                rootScope,
                ThumbnailParser::class,
                null,
                ThumbnailParserDefinition,
                Kind.Single,
                emptyList(),
                makeOptions(false, false)
        ))
        rootScope.save(BeanDefinition(
                rootScope,
                PlaybackTracker::class,
                null,
                PlaybackTrackerDefinition,
                Kind.Single,
                emptyList(),
                makeOptions(false, false)
        ))
        rootScope.save(BeanDefinition(
                rootScope,
                AssetSource::class,
                null,
                AssetSourceDefinition,
                Kind.Single,
                emptyList(),
                makeOptions(false, false)
        ))
        // ComponentStarter is a single, so every component that resolves it gets the same starter.
        rootScope.save(BeanDefinition(
                rootScope,
                ComponentStarter::class,
                null,
                ComponentStarterDefinition,
                Kind.Single,
                emptyList(),
                makeOptions(false, false)
        ))
        // OrientationSensor is shared, so every component that resolves it gets the same sensor
        // object.
        rootScope.save(BeanDefinition(
                rootScope,
                OrientationSensor::class,
                null,
                OrientationSensorDefinition,
                Kind.Single,
                emptyList(),
                makeOptions(false, false)
        ))
        rootScope.save(BeanDefinition(
                rootScope,
                VrController::class,
                null,
                VrControllerDefinition,
                Kind.Single,
                emptyList(),
                makeOptions(false, false)
        ))
        // MediaSource2 is built by MediaSourceDefinition and is found only by asking for
        // MediaSource2.
        rootScope.save(BeanDefinition(
                rootScope,
                MediaSource2::class,
                null,
                MediaSourceDefinition,
                Kind.Single,
                emptyList(),
                makeOptions(false, false)
        ))
        // PlaybackService is one instance for the container.
        rootScope.save(BeanDefinition(
                rootScope,
                PlaybackService::class,
                null,
                PlaybackServiceDefinition,
                Kind.Single,
                emptyList(),
                makeOptions(false, false)
        ))
        // A single DrmEventListener is handed to every component that resolves it.
        rootScope.save(BeanDefinition(
                rootScope,
                DrmEventListener::class,
                null,
                DrmEventListenerDefinition,
                Kind.Single,
                emptyList(),
                makeOptions(false, false)
        ))
        // TaskScheduler is a shared single, unlike Timer just below.
        rootScope.save(BeanDefinition(
                rootScope,
                TaskScheduler::class,
                null,
                TaskSchedulerDefinition,
                Kind.Single,
                emptyList(),
                makeOptions(false, false)
        ))
        // Timer is a factory, so each requester gets its own java.util.Timer; cancelling one,
        // after which a java.util.Timer accepts no more tasks, leaves the others running.
        rootScope.save(BeanDefinition(
                rootScope,
                Timer::class,
                null,
                TimerDefinition,
                Kind.Factory,
                emptyList(),
                makeOptions(false, false)
        ))
        // CoreModuleSession is a factory, so each request yields a new session while CoreModuleKey
        // above stays one shared instance.
        rootScope.save(BeanDefinition(
                rootScope,
                CoreModuleSession::class,
                null,
                CoreModuleSessionDefinition,
                Kind.Factory,
                emptyList(),
                makeOptions(false, false)
        ))
        // SessionComponent is also a factory, giving a new instance per resolution, unlike the
        // single SessionService.
        rootScope.save(BeanDefinition(
                rootScope,
                SessionComponent::class,
                null,
                SessionComponentDefinition,
                Kind.Factory,
                emptyList(),
                makeOptions(false, false)
        ))
    }
}
