/*
 * Koin definition that supplies LowLatencyApi as a LowLatencyApiImpl built from a low-latency
 * config in the scope.
 */
package com.bitmovin.player.di

import com.bitmovin.player.LowLatencyApiImpl
import com.bitmovin.player.api.LowLatencyApi
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object LowLatencyApiDefinition : Function2<Scope, DefinitionParameters, LowLatencyApi> {
    /**
     * The config is fetched when this single is first resolved.
     */
    override operator fun invoke(scope: Scope, params: DefinitionParameters): LowLatencyApi = LowLatencyApiImpl(
        lowLatencyConfig = scope.get()
    )
}
