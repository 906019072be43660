/*
 * Listens to ExoPlayer DRM session events and acts only on session manager errors, since the key
 * and session lifecycle callbacks are empty. Each error is logged through the lazily created
 * Loggers logger. When ErrorReporters returns a reporter for the deficiency service, the error is
 * also reported as an ErrorEvent whose code depends on the exception type.
 */
package com.bitmovin.player.exoplayer.drm

import com.bitmovin.player.api.event.data.ErrorEvent
import com.bitmovin.player.component.deficiency.DeficiencyService
import com.bitmovin.player.service.ErrorReporters
import com.google.android.exoplayer2.drm.DrmSessionEventListener
import com.google.android.exoplayer2.drm.KeysExpiredException
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.upstream.HttpDataSource

internal class DrmEventListener(private val deficiencyService: DeficiencyService) : DrmSessionEventListener {
    override fun onDrmKeysLoaded(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?) {
    }

    override fun onDrmKeysRestored(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?) {
    }

    override fun onDrmKeysRemoved(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?) {
    }

    override fun onDrmSessionManagerError(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?, error: Exception) {
        val message = "DRM Session error: "
        Loggers.getLogger().error(message, error)
        // ?.apply skips reporting when no reporter is returned, and the error is then only logged.
        ErrorReporters.getReporter(deficiencyService)?.apply {
            // An HTTP response-code failure reports code 3011 with the status code as text, so 403
            // becomes "403". Expired keys report 4004, and any other exception reports 4000 with
            // its message, which may be null.
            report(
                when (error) {
                    is HttpDataSource.InvalidResponseCodeException -> ErrorEvent(
                            3011,
                            getMessage(3011, error.responseCode.toString()),
                            error
                    )
                    is KeysExpiredException -> ErrorEvent(
                            4004,
                            getMessage(4004),
                            error
                    )
                    else -> ErrorEvent(
                            4000,
                            getMessage(4000, error.message),
                            error
                    )
                }
            )
        }
    }

    override fun onDrmSessionAcquired(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?) {
    }

    override fun onDrmSessionReleased(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?) {
    }
}
