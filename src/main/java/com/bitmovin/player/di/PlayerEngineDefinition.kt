/*
 * Builds the ExoPlayerWrapper single from an Android context, a scope handler, an adaptive track
 * selection and two bandwidth meters resolved from Koin.
 */
package com.bitmovin.player.di

import com.bitmovin.player.exoplayer.ExoPlayerWrapper
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object PlayerEngineDefinition : Function2<Scope, DefinitionParameters, ExoPlayerWrapper> {
    override operator fun invoke(scope: Scope, params: DefinitionParameters): ExoPlayerWrapper {
        // bandwidthMeter and configurableBandwidthMeter are separate lookups, each resolved by its
        // own parameter type.
        return ExoPlayerWrapper(
            androidContext = scope.get(),
            scopeHandler = scope.get(),
            adaptiveTrackSelection = scope.get(),
            bandwidthMeter = scope.get(),
            configurableBandwidthMeter = scope.get(),
        )
    }
}
