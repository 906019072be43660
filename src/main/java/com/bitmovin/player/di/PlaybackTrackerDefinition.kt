/*
 * Satisfies CastConfigProvider requests with a ThumbnailController assembled from four scope
 * dependencies and started once.
 */
package com.bitmovin.player.di

import com.bitmovin.player.thumbnail.CastConfigProvider
import com.bitmovin.player.thumbnail.ThumbnailController
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Builder for creating [CastConfigProvider] instances.
 */
object PlaybackTrackerDefinition : Function2<Scope, DefinitionParameters, CastConfigProvider> {

    override operator fun invoke(scope: Scope, params: DefinitionParameters): CastConfigProvider {
        // The four positional get() calls take their types from the constructor's parameters;
        // start() runs before the instance reaches any caller.
        return ThumbnailController(
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
        ).also { it.start() }
    }
}
