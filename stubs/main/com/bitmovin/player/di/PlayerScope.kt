// Stand-in for the video player SDK (not served here): the qualifiers of the player's Koin
// definitions; Shared marks the cast player's components.
package com.bitmovin.player.di

import com.bitmovin.player.di.qualifier.CoreQualifier
import org.koin.core.qualifier.Qualifier

internal object PlayerScope {
    object ScopeQualifiers {
        val Shared: Qualifier = CoreQualifier
    }
}
