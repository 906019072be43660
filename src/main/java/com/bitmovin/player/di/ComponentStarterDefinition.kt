/*
 * Builds the SubtitleRenderer single from CueRenderer, imported as SubtitleRendererImpl, and
 * starts it before handing it out.
 */
package com.bitmovin.player.di

import com.bitmovin.player.component.subtitle.SubtitleRenderer
import com.bitmovin.player.component.subtitle.CueRenderer as SubtitleRendererImpl
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object ComponentStarterDefinition : Function2<Scope, DefinitionParameters, SubtitleRenderer> {
    override operator fun invoke(scope: Scope, params: DefinitionParameters): SubtitleRenderer {
        // start() runs inside also, so the instance Koin caches, and every later resolution
        // receives, is already started.
        return SubtitleRendererImpl(
            scope.get(),
            scope.get()
        ).also { it.start() }
    }
}
