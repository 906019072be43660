/*
 * Builds the OrientationSensor single as an OrientationSensorImpl from a context, event bus and
 * cast state store taken from the scope.
 */
package com.bitmovin.player.di

import com.bitmovin.player.vr.orientation.OrientationSensor
import com.bitmovin.player.vr.orientation.OrientationSensorImpl
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object OrientationSensorDefinition : Function2<Scope, DefinitionParameters, OrientationSensor> {
    override operator fun invoke(scope: Scope, params: DefinitionParameters): OrientationSensor {
        // Unlike VrControllerDefinition, no start() is called here, so the sensor is returned as
        // constructed.
        return OrientationSensorImpl(
            androidContext = scope.get(),
            eventBus = scope.get(),
            castStateStore = scope.get(),
        )
    }
}
