// Stand-in for the video player SDK (not served here): turns a failure into the player's
// ErrorEvent: the message text for an error code (with the details the caller gives) and the
// report to the player's deficiency service, which emits it on the event bus.
package com.bitmovin.player.service

import com.bitmovin.player.api.event.data.ErrorEvent
import com.bitmovin.player.component.deficiency.DeficiencyService

internal object ErrorReporters {
    fun getReporter(deficiencyService: DeficiencyService): ErrorReporter = ErrorReporter(deficiencyService)
}

internal class ErrorReporter(private val deficiencyService: DeficiencyService) {
    fun report(event: ErrorEvent) {
        deficiencyService.handle(event)
    }

    fun getMessage(code: Int, vararg details: String?): String {
        val text = MESSAGES[code] ?: "Error $code"
        val known = details.filterNotNull()
        return if (known.isEmpty()) text else text + ": " + known.joinToString(", ")
    }

    private companion object {
        val MESSAGES = mapOf(
            3011 to "The DRM licence request failed with HTTP status",
            4000 to "A DRM error occurred",
            4004 to "The DRM licence has expired",
        )
    }
}
