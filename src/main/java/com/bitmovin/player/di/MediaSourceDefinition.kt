/*
 * Koin definition that supplies MediaSource2 as a MediaSourceImpl connected to the event bus from
 * the scope.
 */
package com.bitmovin.player.di

import com.bitmovin.player.advertising.MediaSource2
import com.bitmovin.player.advertising.MediaSourceImpl
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object MediaSourceDefinition : Function2<Scope, DefinitionParameters, MediaSource2> {
    override operator fun invoke(scope: Scope, params: DefinitionParameters): MediaSource2 {
        // The event bus is looked up by type at first resolution.
        return MediaSourceImpl(
            eventBus = scope.get(),
        )
    }
}
