/*
 * Koin definition that creates a DefaultBandwidthMeter2 with no dependencies, held as a single.
 */
package com.bitmovin.player.di

import com.bitmovin.player.exoplayer.DefaultBandwidthMeter2
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object DefaultBandwidthDefinition : Function2<Scope, DefinitionParameters, DefaultBandwidthMeter2> {
    override operator fun invoke(scope: Scope, params: DefinitionParameters): DefaultBandwidthMeter2 {
        // Nothing is taken from the scope, so this resolves without any other definition.
        return DefaultBandwidthMeter2()
    }
}
