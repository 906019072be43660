/*
 * Supplies an Android Handler bound to the Looper that the Koin scope provides.
 */
package com.bitmovin.player.di

import android.os.Handler
import android.os.Looper
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object HandlerDefinition : Function2<Scope, DefinitionParameters, Handler> {
    override operator fun invoke(scope: Scope, params: DefinitionParameters): Handler {
        // The explicit Looper type argument selects the Handler(Looper) constructor among its
        // overloads.
        return Handler(scope.get<Looper>())
    }
}
