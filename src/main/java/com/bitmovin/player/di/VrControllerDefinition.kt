/*
 * Builds the VrController single from context, event bus, cast state store and orientation sensor,
 * then starts it before Koin caches it.
 */
package com.bitmovin.player.di

import com.bitmovin.player.service.vr.VrController
import com.bitmovin.player.service.vr.VrControllerImpl
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object VrControllerDefinition : Function2<Scope, DefinitionParameters, VrController> {
    override operator fun invoke(scope: Scope, params: DefinitionParameters): VrController {
        // Arguments are resolved before construction, so the orientation sensor exists before this
        // controller's start() runs.
        return VrControllerImpl(
            androidContext = scope.get(),
            eventBus = scope.get(),
            castStateStore = scope.get(),
            orientationSensor = scope.get(),
        ).also { it.start() }
    }
}
