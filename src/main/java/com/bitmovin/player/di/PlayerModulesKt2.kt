/*
 * Builds the Koin modules: a base module holding every cast definition, and a variant that
 * replaces the CastEventBus implementation and adds the converter that replacement needs.
 */
package com.bitmovin.player.di

import android.os.Handler
import com.bitmovin.player.events2.EventBus
import com.bitmovin.player.cast.messaging.CafStateConverter
import com.bitmovin.player.cast.messaging.CastEventBus
import com.bitmovin.player.cast.messaging.CastMessagingController
import com.google.android.gms.cast.framework.CastContext
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.module.Module
import org.koin.core.qualifier.StringQualifier
import org.koin.dsl.module

/**
 * Runs CastModuleConfig against the module the DSL creates.
 */
fun createPlayerModule(): Module = module {
    CastModuleConfig.configure(this)
}

fun createCastModule(): Module {
    val castModule = createPlayerModule()
    // Overrides the CastEventBus binding of the base module
    castModule.rootScope.save(BeanDefinition<CastEventBus>(scopeDefinition = castModule.rootScope, primaryType = CastEventBus::class, qualifier = null, definition = {
        CastMessagingController(get<CastContext>(), get<Handler>(), get(CafStateConverter::class, null, null)).also {
            it.start()
        }
    }, kind = Kind.Single, secondaryTypes = emptyList(), options = castModule.makeOptions(true, false)), false)
    // Built lazily when the controller first resolves it. It receives both the CastEventEmitter
    // bus and the unqualified EventBus, and is initialized on creation rather than started.
    castModule.rootScope.save(BeanDefinition<CafStateConverter>(scopeDefinition = castModule.rootScope, primaryType = CafStateConverter::class, qualifier = null, definition = {
        CafStateConverter(get<CastContext>(), get(EventBus::class, StringQualifier("CastEventEmitter"), null), get(EventBus::class, null, null), get<Handler>()).also {
            it.initialize()
        }
    }, kind = Kind.Single, secondaryTypes = emptyList(), options = castModule.makeOptions(false, false)), false)
    return castModule
}
