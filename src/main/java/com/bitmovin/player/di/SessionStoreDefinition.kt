/*
 * Creates the ConfigurableBandwidthMeter single with no constructor arguments, registered through
 * SessionStoreDefinition.
 */
package com.bitmovin.player.di

import com.bitmovin.player.network.ConfigurableBandwidthMeter
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object SessionStoreDefinition : Function2<Scope, DefinitionParameters, ConfigurableBandwidthMeter> {
    override operator fun invoke(scope: Scope, params: DefinitionParameters): ConfigurableBandwidthMeter {
        // No scope lookups occur, so this definition has no dependencies.
        return ConfigurableBandwidthMeter()
    }
}
