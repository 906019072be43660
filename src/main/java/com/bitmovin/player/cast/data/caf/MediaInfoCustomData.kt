/*
 * Wraps a nullable CafDrmConfig as the only custom data field.
 */
package com.bitmovin.player.cast.data.caf

internal data class MediaInfoCustomData(
    val drm: CafDrmConfig?,
)
