/*
 * Supplies ExoPlayer's TrackSelection.Factory with a DelegatingTrackSelectionFactory, so requests
 * for that factory interface resolve here.
 */
package com.bitmovin.player.di

import com.bitmovin.player.abr.DelegatingTrackSelectionFactory
import com.google.android.exoplayer2.trackselection.TrackSelection
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object TrackSelectionFactoryDefinition : Function2<Scope, DefinitionParameters, TrackSelection.Factory> {
    override operator fun invoke(scope: Scope, params: DefinitionParameters): TrackSelection.Factory {
        // Constructed without arguments; it takes nothing from the scope.
        return DelegatingTrackSelectionFactory()
    }
}
