/*
 * Supplies BufferApi as a BufferApiImpl, the first single listed in createDefaultPlayerModule.
 */
package com.bitmovin.player.di

import com.bitmovin.player.BufferApiImpl
import com.bitmovin.player.api.BufferApi
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 *  Builder for creating a BufferApi instance.
 */
object BufferApiDefinition : Function2<Scope, DefinitionParameters, BufferApi> {
    /**
     * Koin resolves rxScope by its parameter type when this single is first requested.
     */
    override operator fun invoke(scope: Scope, params: DefinitionParameters): BufferApi = BufferApiImpl(
        rxScope = scope.get(),
    )
}
