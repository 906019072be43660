// Stand-in for the video player SDK (not served here): the Koin qualifier of the cast player's own
// components (the "Shared" ones of the cast module), as opposed to the local player's unqualified
// ones.
package com.bitmovin.player.di.qualifier

import org.koin.core.qualifier.Qualifier
import org.koin.core.qualifier.QualifierValue

object CoreQualifier : Qualifier {
    override val value: QualifierValue = "Shared"

    override fun toString() = value
}
