/*
 * Koin definition that supplies ChunkSource as a ChunkSourceImpl wired to a subtitle renderer from
 * the scope.
 */
package com.bitmovin.player.di

import com.bitmovin.player.exoplayer.media.chunk.ChunkSourceImpl
import com.bitmovin.player.exoplayer.media.chunk.api.ChunkSource
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object ChunkSourceDefinition : Function2<Scope, DefinitionParameters, ChunkSource> {
    override operator fun invoke(scope: Scope, params: DefinitionParameters): ChunkSource {
        // subtitleRenderer is looked up by its declared type when this single is created.
        return ChunkSourceImpl(
            subtitleRenderer = scope.get(),
        )
    }
}
