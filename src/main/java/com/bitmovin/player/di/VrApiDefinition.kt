/*
 * Supplies VrApi as a VrApiImpl around a scope-provided VR controller.
 */
package com.bitmovin.player.di

import com.bitmovin.player.api.VrApi
import com.bitmovin.player.vr.VrApiImpl
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object VrApiDefinition : Function2<Scope, DefinitionParameters, VrApi> {
    /**
     * The controller is resolved by type when VrApi is first requested.
     */
    override operator fun invoke(scope: Scope, params: DefinitionParameters): VrApi = VrApiImpl(vrController = scope.get())
}
