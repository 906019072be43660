// Stand-in for the video player SDK (not served here): a failure of the player, with the code and
// message it is reported under as an ErrorEvent (data carries the HTTP status where there is one).
package com.bitmovin.player

import com.bitmovin.player.api.event.data.ErrorEvent

class PlayerException @JvmOverloads constructor(
    val code: Int,
    override val message: String,
    val responseCode: Int? = null
) : Exception(message) {

    fun toErrorEvent() = ErrorEvent(
        code,
        message,
        mapOf("responseCode" to responseCode, "detailMessage" to message)
    )

    companion object {
        const val SOURCE_MISSING = 1100
        const val SOURCE_MANIFEST_LOAD_FAILED = 1201
        const val SOURCE_NOT_LOADED = 1202
    }
}
