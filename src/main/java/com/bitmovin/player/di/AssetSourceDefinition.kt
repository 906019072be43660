/*
 * Koin definition that satisfies requests for AssetSource with a ThumbnailTrackLoaderImpl.
 */
package com.bitmovin.player.di

import com.bitmovin.player.thumbnail.AssetSource
import com.bitmovin.player.thumbnail.ThumbnailTrackLoaderImpl
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object AssetSourceDefinition : Function2<Scope, DefinitionParameters, AssetSource> {
    override operator fun invoke(scope: Scope, params: DefinitionParameters): AssetSource {
        // Each positional scope.get() takes its type from the matching constructor parameter, so
        // the lookups follow that signature automatically.
        return ThumbnailTrackLoaderImpl(
            scope.get(),
            scope.get(),
            scope.get(),
        )
    }
}
