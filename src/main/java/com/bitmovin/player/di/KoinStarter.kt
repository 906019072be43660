package com.bitmovin.player.di

import org.koin.core.KoinApplication
import org.koin.dsl.koinApplication

internal object KoinStarter {
    // Builds a standalone KoinApplication; it is not registered in the global context
    @JvmStatic
    fun startKoin(koinAppDeclaration: KoinApplication.() -> Unit): KoinApplication {
        return koinApplication(koinAppDeclaration)
    }

    /**
     * Each call returns a new KoinModules; the class shown keeps no state.
     */
    @JvmStatic
    fun createModules() = KoinModules()
}
