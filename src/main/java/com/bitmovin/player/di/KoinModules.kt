/*
 * Exposes three factory calls; moduleForVersion sends only CAF_V3 to createCastModule and every
 * other receiver version to createDefaultCastModule.
 */
package com.bitmovin.player.di

import com.bitmovin.player.cast.GoogleCastReceiverVersion

internal class KoinModules {
    fun playerModule() = createLocalPlayerModule()
    fun castModule() = removeCoreDefinition()

    fun moduleForVersion(googleCastReceiverVersion: GoogleCastReceiverVersion) = when (googleCastReceiverVersion) {
        GoogleCastReceiverVersion.CAF_V3 -> createCastModule()
        else -> createDefaultCastModule()
    }
}
