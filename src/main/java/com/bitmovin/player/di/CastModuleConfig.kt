/*
 * Registers the cast player's object graph as Koin singletons in a module's root scope, one
 * BeanDefinition per type. Each definition is lazy: an instance is built on its first lookup and
 * pulls its own dependencies through get, so the order of registration here does not matter. Most
 * components start themselves inside their factory, so they are live as soon as anyone first asks
 * for them. Bindings marked with the Shared qualifier are found only by lookups that pass that
 * same qualifier.
 */
package com.bitmovin.player.di

import android.content.Context
import android.os.Handler
import com.bitmovin.player.BufferApiImpl
import com.bitmovin.player.CastComponent
import com.bitmovin.player.CastEventHandler
import com.bitmovin.player.CastPlayer
import com.bitmovin.player.CastSessionController
import com.bitmovin.player.LocalPlayer
import com.bitmovin.player.api.BufferApi
import com.bitmovin.player.api.LowLatencyApi
import com.bitmovin.player.api.VrApi
import com.bitmovin.player.buffer.BufferApi2
import com.bitmovin.player.buffer.CastBufferLevelProvider
import com.bitmovin.player.thumbnail.CastConfigProvider
import com.bitmovin.player.events2.DefaultEventBus
import com.bitmovin.player.events2.EventBus
import com.bitmovin.player.cast.media.CastMediaLoader
import com.bitmovin.player.cast.media.CastMediaLoaderImpl
import com.bitmovin.player.cast.messaging.CastEventBus
import com.bitmovin.player.cast.messaging.CastEventSource
import com.bitmovin.player.m0.r.PlaybackRenderer
import com.bitmovin.player.m0.r.PlaybackRendererImpl
import com.bitmovin.player.cast.session.LowLatencyConfig
import com.bitmovin.player.cast.session.SessionManagerImpl
import com.bitmovin.player.license.CastStateStore
import com.bitmovin.player.cast.track.CastTrackSelector
import com.bitmovin.player.cast.track.CastTrackSelectorImpl
import com.bitmovin.player.cast.tracking.ads.CastAdInsertion
import com.bitmovin.player.cast.tracking.ads.CastAdInsertionImpl
import com.bitmovin.player.cast.tracking.metrics.CastMetricsTracker
import com.bitmovin.player.cast.tracking.metrics.CastMetricsTrackerImpl
import com.bitmovin.player.util.CastContextProvider
import com.bitmovin.player.vr.VrApiImpl
import com.google.android.gms.cast.framework.CastContext
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.module.Module
import org.koin.core.qualifier.StringQualifier

internal object CastModuleConfig {
    /**
     * Adds definitions to the root scope of a module the caller supplies. Every save here passes
     * false for forced override, and every option set has both override and createdAtStart off, so
     * Koin rejects a second registration of the same type and qualifier.
     */
    fun configure(module: Module) {
        // The CastContext is taken from the CastContextProvider singleton, using whatever Context
        // the graph supplies.
        module.rootScope.save(BeanDefinition<CastContext>(scopeDefinition = module.rootScope, primaryType = CastContext::class, qualifier = null, definition = {
            CastContextProvider.getInstance().getCastContext(get<Context>())
        }, kind = Kind.Single, secondaryTypes = emptyList(), options = module.makeOptions(false, false)), false)
        // CastPlayer is the root of the graph, taking eighteen constructor arguments. Resolving it
        // creates every Shared binding in this file, and each of those starts itself.
        // CastConfigProvider and LowLatencyApi are looked up without a qualifier, so they must be
        // bound unqualified.
        module.rootScope.save(BeanDefinition<CastPlayer>(scopeDefinition = module.rootScope, primaryType = CastPlayer::class, qualifier = null, definition = {
            CastPlayer(get<Handler>(), get<CastContext>(), get<CastEventBus>(), get<EventBus>(), get<CastStateStore>(), get<LowLatencyConfig>(PlayerScope.ScopeQualifiers.Shared, null), get<PlaybackRenderer>(PlayerScope.ScopeQualifiers.Shared, null), get<BufferApi2>(PlayerScope.ScopeQualifiers.Shared, null), get<CastMediaLoader>(PlayerScope.ScopeQualifiers.Shared, null), get<CastConfigProvider>(), get<CastTrackSelector>(PlayerScope.ScopeQualifiers.Shared, null), get<CastMetricsTracker>(PlayerScope.ScopeQualifiers.Shared, null), get<CastAdInsertion>(PlayerScope.ScopeQualifiers.Shared, null), get<BufferApi>(PlayerScope.ScopeQualifiers.Shared, null), get<LowLatencyApi>(), get<VrApi>(PlayerScope.ScopeQualifiers.Shared, null), get<CastSessionController>(), get<CastEventHandler>())
        }, kind = Kind.Single, secondaryTypes = emptyList(), options = module.makeOptions(false, false)), false)
        // No start call is made here, unlike most of the definitions that follow.
        module.rootScope.save(BeanDefinition<CastSessionController>(scopeDefinition = module.rootScope, primaryType = CastSessionController::class, qualifier = null, definition = {
            CastSessionController(get<CastEventBus>(), get<CastStateStore>())
        }, kind = Kind.Single, secondaryTypes = emptyList(), options = module.makeOptions(false, false)), false)
        module.rootScope.save(BeanDefinition<CastEventHandler>(scopeDefinition = module.rootScope, primaryType = CastEventHandler::class, qualifier = null, definition = {
            CastEventHandler(get<EventBus>(), get<CastEventBus>())
        }, kind = Kind.Single, secondaryTypes = emptyList(), options = module.makeOptions(false, false)), false)
        // The callback arrives as a Koin definition parameter, so the caller must pass it when
        // resolving. Because the kind is Single, only the callback from the first resolution is
        // kept; parameters passed on later lookups are ignored.
        module.rootScope.save(BeanDefinition<CastComponent>(scopeDefinition = module.rootScope, primaryType = CastComponent::class, qualifier = null, definition = { (callback: () -> Unit) ->
            CastComponent(get<Context>(), get<EventBus>(), get<CastStateStore>(), get<LocalPlayer>(), get<CastPlayer>(), get<CastSessionController>(), callback)
        }, kind = Kind.Single, secondaryTypes = emptyList(), options = module.makeOptions(false, false)), false)
        // Wraps the same Shared BufferApi2 singleton that CastPlayer also receives directly, so
        // both see one buffer level provider.
        module.rootScope.save(BeanDefinition<BufferApi>(scopeDefinition = module.rootScope, primaryType = BufferApi::class, qualifier = PlayerScope.ScopeQualifiers.Shared, definition = {
            BufferApiImpl(get<BufferApi2>(PlayerScope.ScopeQualifiers.Shared, null))
        }, kind = Kind.Single, secondaryTypes = emptyList(), options = module.makeOptions(false, false)), false)
        // VrApiImpl takes no dependencies.
        module.rootScope.save(BeanDefinition<VrApi>(scopeDefinition = module.rootScope, primaryType = VrApi::class, qualifier = PlayerScope.ScopeQualifiers.Shared, definition = {
            VrApiImpl()
        }, kind = Kind.Single, secondaryTypes = emptyList(), options = module.makeOptions(false, false)), false)
        // This is a separate bus under the CastEventEmitter qualifier, distinct from the
        // unqualified EventBus the other components receive. It is started as soon as it is
        // created.
        module.rootScope.save(BeanDefinition<EventBus>(scopeDefinition = module.rootScope, primaryType = EventBus::class, qualifier = StringQualifier("CastEventEmitter"), definition = {
            DefaultEventBus(get<Handler>()).also {
                it.start()
            }
        }, kind = Kind.Single, secondaryTypes = emptyList(), options = module.makeOptions(false, false)), false)
        // CastEventSource is the only definition in this file that receives the CastEventEmitter
        // bus.
        module.rootScope.save(BeanDefinition<CastEventBus>(scopeDefinition = module.rootScope, primaryType = CastEventBus::class, qualifier = null, definition = {
            CastEventSource(get<CastContext>(), get<Handler>(), get(EventBus::class, StringQualifier("CastEventEmitter"), null), get<CastStateStore>()).also {
                it.start()
            }
        }, kind = Kind.Single, secondaryTypes = emptyList(), options = module.makeOptions(false, false)), false)
        module.rootScope.save(BeanDefinition<PlaybackRenderer>(scopeDefinition = module.rootScope, primaryType = PlaybackRenderer::class, qualifier = PlayerScope.ScopeQualifiers.Shared, definition = {
            PlaybackRendererImpl(get<CastContext>(), get<CastEventBus>(), get<CastSessionController>(), get<Handler>(), get<EventBus>()).also {
                // Resolving LowLatencyConfig here creates and starts SessionManagerImpl if it does
                // not exist yet. The renderer is attached to it before the renderer's own start
                // call.
                get<LowLatencyConfig>(PlayerScope.ScopeQualifiers.Shared, null).attachRenderer(it)
                it.start()
            }
        }, kind = Kind.Single, secondaryTypes = emptyList(), options = module.makeOptions(false, false)), false)
        // SessionManagerImpl is the single LowLatencyConfig instance shared by the renderer, the
        // track selector and CastPlayer.
        module.rootScope.save(BeanDefinition<LowLatencyConfig>(scopeDefinition = module.rootScope, primaryType = LowLatencyConfig::class, qualifier = PlayerScope.ScopeQualifiers.Shared, definition = {
            SessionManagerImpl(get<CastEventBus>(), get<EventBus>(), get<CastStateStore>()).also {
                it.start()
            }
        }, kind = Kind.Single, secondaryTypes = emptyList(), options = module.makeOptions(false, false)), false)
        // Started on creation, like the remaining Shared components.
        module.rootScope.save(BeanDefinition<CastMediaLoader>(scopeDefinition = module.rootScope, primaryType = CastMediaLoader::class, qualifier = PlayerScope.ScopeQualifiers.Shared, definition = {
            CastMediaLoaderImpl(get<CastEventBus>(), get<EventBus>(), get<CastStateStore>()).also {
                it.start()
            }
        }, kind = Kind.Single, secondaryTypes = emptyList(), options = module.makeOptions(false, false)), false)
        // Receives the same LowLatencyConfig singleton that the renderer attaches itself to.
        module.rootScope.save(BeanDefinition<CastTrackSelector>(scopeDefinition = module.rootScope, primaryType = CastTrackSelector::class, qualifier = PlayerScope.ScopeQualifiers.Shared, definition = {
            CastTrackSelectorImpl(get<CastEventBus>(), get<EventBus>(), get<CastStateStore>(), get<LowLatencyConfig>(PlayerScope.ScopeQualifiers.Shared, null)).also {
                it.start()
            }
        }, kind = Kind.Single, secondaryTypes = emptyList(), options = module.makeOptions(false, false)), false)
        // Like the media loader, it depends on the cast bus, the player bus and the state store.
        module.rootScope.save(BeanDefinition<CastMetricsTracker>(scopeDefinition = module.rootScope, primaryType = CastMetricsTracker::class, qualifier = PlayerScope.ScopeQualifiers.Shared, definition = {
            CastMetricsTrackerImpl(get<CastEventBus>(), get<EventBus>(), get<CastStateStore>()).also {
                it.start()
            }
        }, kind = Kind.Single, secondaryTypes = emptyList(), options = module.makeOptions(false, false)), false)
        module.rootScope.save(BeanDefinition<CastAdInsertion>(scopeDefinition = module.rootScope, primaryType = CastAdInsertion::class, qualifier = PlayerScope.ScopeQualifiers.Shared, definition = {
            CastAdInsertionImpl(get<CastEventBus>(), get<EventBus>(), get<CastStateStore>()).also {
                it.start()
            }
        }, kind = Kind.Single, secondaryTypes = emptyList(), options = module.makeOptions(false, false)), false)
        // This is the one BufferApi2 instance, used by both BufferApiImpl and CastPlayer.
        module.rootScope.save(BeanDefinition<BufferApi2>(scopeDefinition = module.rootScope, primaryType = BufferApi2::class, qualifier = PlayerScope.ScopeQualifiers.Shared, definition = {
            CastBufferLevelProvider(get<CastEventBus>()).also {
                it.start()
            }
        }, kind = Kind.Single, secondaryTypes = emptyList(), options = module.makeOptions(false, false)), false)
    }
}
