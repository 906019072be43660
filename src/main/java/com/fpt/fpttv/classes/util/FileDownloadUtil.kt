/*
 * Downloads a URL with a one-off OkHttp client whose interceptor reads the whole body itself. It
 * reports the response headers once and then reports progress after every chunk, through the
 * caller's callbacks. The call is added to the caller's shared list before it runs, so other code
 * holding that list can reach it. execute blocks the calling thread until the body has been read
 * or the call fails. An exception from the call is handed to onProgressUpdated with the error flag
 * set, not rethrown.
 */
package com.fpt.fpttv.classes.util

import okhttp3.Call
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.internal.http.RealInterceptorChain
import java.io.IOException

object FileDownloadUtil {
    /**
     * Request file from server with [url]; every created call is added to [calls] so the loading process can be canceled.
     * @param [onFirstResponse] String : [responseCode] String : [contentLengthLoad] String : [contentTypeLoad]
     * @param [onProgressUpdated] Long : [contentLengthC] Float : [percentProgress] Boolean : [donePrecent] Boolean : [isError] String : [message]
     */
    suspend fun downloadFile(
        url: String,
        onFirstResponse: (responseCode: String, contentLengthLoad: String, contentTypeLoad: String) -> Unit,
        onProgressUpdated: (contentLengthC: Long, percentProgress: Float, donePrecent: Boolean, isError: Boolean, message: String) -> Unit,
        calls : ArrayList<Call>
    ) {
        val request = Request.Builder().url(url).build()

        // A new client is built for each download, so the interceptor's callbacks are bound to
        // this call only.
        val client = OkHttpClient.Builder().apply {
            addInterceptor(object : Interceptor {
                @Throws(IOException::class)
                override fun intercept(chain: Interceptor.Chain): Response {
                    val originalResponse: Response =
                        (chain as RealInterceptorChain).proceed(chain.request())

                    // The body is drained here, inside the interceptor, so the response returned
                    // to execute already has its stream consumed.
                    val inputStream = originalResponse.body?.source()?.inputStream()
                    // Header values are passed on as raw strings; a missing content-length is
                    // reported as "0" and a missing content-type as an empty string.
                    val contentLength =
                        originalResponse.header("content-length") ?: "0"

                    val contentType =
                        originalResponse.header("content-type") ?: ""

                    // Float, so the division below gives a fraction between 0 and 1 rather than an
                    // integer quotient.
                    var bytesRead = 0F
                    onFirstResponse(
                        originalResponse.code.toString(),
                        contentLength,
                        contentType
                    )

                    originalResponse.body?.let {
                        inputStream?.let {
                            val buffer = ByteArray(4096)
                            // OkHttp gives -1 when the length is unknown; progress is then reported
                            // as 0, as it is for an empty length.
                            val contentLengthC = originalResponse.body!!.contentLength()
                            // Example: a content length of 10000 read as 4096, 4096 and 1808 bytes
                            // reports 0.4096, 0.8192 and 1.0, then the end-of-stream pass reports
                            // 1.0 again with the done flag set.
                            while (true) {
                                val read = it.read(buffer)
                                if (read == -1) {
                                    onProgressUpdated(contentLengthC, if (contentLengthC > 0) bytesRead / contentLengthC else 0F, true, false, "")
                                    break
                                } else {
                                    bytesRead += read
                                    onProgressUpdated(
                                        contentLengthC, if (contentLengthC > 0) bytesRead / contentLengthC else 0F, false, false, ""
                                    )
                                }
                            }
                        }
                    }
                    return originalResponse
                }
            })
        }.build()

        try {
            client.newCall(request).let {
                // Locked because the list is shared with other code; entries are never removed
                // here, so clearing the list is up to the caller.
                synchronized(calls) {
                    calls.add(it)
                }

                it.execute()
            }
        } catch (e : Exception) {
            // The error report carries zero length and zero progress together with the exception
            // message, or "Unknown error" when the message is null.
            onProgressUpdated(
                0,
                0F,
                false,
                true,
                e.message ?: "Unknown error"
            )
            e.printStackTrace()
        }
    }
}
