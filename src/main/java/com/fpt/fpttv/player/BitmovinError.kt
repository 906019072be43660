package com.fpt.fpttv.player

/**
 * The detail the player attaches to an ErrorEvent (its data), read back through JSON by
 * ErrorListener for the error log: the HTTP status of the failed request when there was one, the
 * response headers, and the longer message.
 */
data class BitmovinError(
    val responseCode: Int? = null,
    val header: Map<String, Any?>? = null,
    val detailMessage: String? = null
)
