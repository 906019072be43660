/*
 * Builds the PlaybackService single from six scope dependencies, including a media source and
 * playback renderer, and starts it before Koin caches it.
 */
package com.bitmovin.player.di

import com.bitmovin.player.advertising.PlaybackService
import com.bitmovin.player.advertising.PlaybackServiceImpl
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object PlaybackServiceDefinition : Function2<Scope, DefinitionParameters, PlaybackService> {
    override operator fun invoke(scope: Scope, params: DefinitionParameters): PlaybackService {
        // All six arguments are resolved before construction, so any failing lookup aborts
        // creation and start() is never reached.
        return PlaybackServiceImpl(
            androidContext = scope.get(),
            eventBus = scope.get(),
            castStateStore = scope.get(),
            lowLatencyConfig = scope.get(),
            playbackRenderer = scope.get(),
            mediaSource = scope.get(),
        ).also { it.start() }
    }
}
