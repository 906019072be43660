/*
 * Outcome of a thumbnail track load: either the parsed thumbnails or a warning to report instead.
 */
package com.bitmovin.player.thumbnail

import com.bitmovin.player.api.event.data.WarningEvent
import com.bitmovin.player.config.Thumbnail

internal sealed class ThumbnailLoadResult {
    data class Success(val thumbnails: List<Thumbnail>) : ThumbnailLoadResult()
    data class Failure(val warning: WarningEvent) : ThumbnailLoadResult()
}
