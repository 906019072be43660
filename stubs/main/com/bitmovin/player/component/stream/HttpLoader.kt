// Stand-in for the video player SDK (not served here): fetches manifests and text tracks over HTTP,
// following redirects and remembering where the last one led; a downloaded (file:) source is read
// from disk.
package com.bitmovin.player.component.stream

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

internal class HttpResult(
    val url: String,
    /** The Location of the last redirect followed, null when there was none. */
    val lastRedirectLocation: String?,
    val status: Int,
    val body: ByteArray,
    val seconds: Double
) {
    val isSuccess: Boolean get() = status in 200..299
}

internal object HttpLoader {
    private const val MAX_REDIRECTS = 5

    fun get(url: String): HttpResult {
        val started = System.nanoTime()
        var current = url
        var redirect: String? = null
        repeat(MAX_REDIRECTS + 1) {
            val opened = URL(current).openConnection()
            if (opened !is HttpURLConnection) {
                return HttpResult(current, redirect, 200, opened.getInputStream().use { it.readBytes() }, (System.nanoTime() - started) / 1e9)
            }
            val connection: HttpURLConnection = opened
            connection.instanceFollowRedirects = false
            connection.connectTimeout = 8000
            connection.readTimeout = 8000
            try {
                val status = connection.responseCode
                if (status in 300..399) {
                    val location = connection.getHeaderField("Location") ?: throw IOException("Redirect without Location from $current")
                    current = URL(URL(current), location).toString()
                    redirect = current
                } else {
                    val stream = if (status >= 400) connection.errorStream else connection.inputStream
                    val body = stream?.use { it.readBytes() } ?: ByteArray(0)
                    return HttpResult(current, redirect, status, body, (System.nanoTime() - started) / 1e9)
                }
            } finally {
                connection.disconnect()
            }
        }
        throw IOException("Too many redirects from $url")
    }
}
