/*
 * Koin definition that builds AdaptiveTrackSelection2, registered as a single in
 * createDefaultPlayerModule.
 */
package com.bitmovin.player.di

import com.bitmovin.player.abr.AdaptiveTrackSelection2
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object AdaptiveTrackSelectionDefinition : Function2<Scope, DefinitionParameters, AdaptiveTrackSelection2> {
    override operator fun invoke(scope: Scope, params: DefinitionParameters): AdaptiveTrackSelection2 {
        // The factory is looked up when Koin first resolves this single, typed by the constructor
        // parameter.
        return AdaptiveTrackSelection2(
            adaptiveTrackSelectionFactory = scope.get(),
        )
    }
}
