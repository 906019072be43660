/*
 * Holds a protection system, a license URL and an optional header map, which may be null.
 */
package com.bitmovin.player.cast.data.caf

import com.bitmovin.player.ProtectionSystem

internal data class CafDrmConfig(
    val protectionSystem: ProtectionSystem,
    val licenseUrl: String,
    val headers: Map<String, String>?,
)
