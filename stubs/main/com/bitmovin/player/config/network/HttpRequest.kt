// Stand-in for the video player SDK (not served here): an HTTP request the player is about to send
// (URL, headers, body, method "GET"/"POST"/"HEAD"), handed to the request and response preprocessing
// callbacks of the network configuration.
package com.bitmovin.player.config.network

open class HttpRequest(
    val url: String,
    val headers: Map<String, String>?,
    val body: ByteArray?,
    val method: String,
)
