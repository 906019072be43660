/*
 * Turns a thumbnail track URL into parsed thumbnails on the IO dispatcher. It opens a network URL
 * with a connect timeout, a bundled asset, or a local file, and passes the stream to the WebVTT
 * thumbnail parser. Every outcome is wrapped in a ThumbnailLoadResult. An IOException caused by a
 * SubtitleDecoderException becomes warning 5002. An empty URL, an unknown scheme, another
 * IOException or cancellation becomes 4006. The stream is closed whatever the outcome.
 */
package com.bitmovin.player.thumbnail

import android.content.res.AssetManager
import android.net.Uri
import android.webkit.URLUtil
import com.bitmovin.player.api.event.data.WarningEvent
import com.bitmovin.player.offline.thumbnail.ThumbnailParser
import com.bitmovin.player.util.CoroutineScopeProvider
import com.google.android.exoplayer2.text.SubtitleDecoderException
import com.google.android.exoplayer2.util.Util
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.net.URL
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

internal class ThumbnailTrackLoaderImpl(
    private val asset: AssetManager,
    private val scopeProvider: CoroutineScopeProvider,
    private val webVttThumbnailParser: ThumbnailParser
) : ThumbnailTrackDownloader {

    // region Public API
    override suspend fun loadThumbnails(url: String): ThumbnailLoadResult {
        return withContext(scopeProvider.dispatchers.io) {
            if (url.isEmpty()) {
                // Early return if no thumbnail track is available
                return@withContext ThumbnailLoadResult.Failure(
                    WarningEvent(4006, "Could not load track")
                )
            }

            // Declared outside the try so the finally block can close whichever stream was opened.
            var trackStream: InputStream? = null
            return@withContext try {
                trackStream = when {
                    // Each opener first checks that the coroutine is still active; a cancelled one
                    // throws CancellationException, which the catch below turns into a 4006
                    // failure.
                    URLUtil.isNetworkUrl(url) -> executeWithScope(this) {
                        val stream = URL(url).openConnection().apply {
                            connectTimeout = REQUEST_TIMEOUT_MS
                        }
                        stream.getInputStream()
                    }
                    URLUtil.isAssetUrl(url) -> executeWithScope(this) {
                        asset.open(url.removePrefix("file:///android_asset/"))
                    }
                    Util.isLocalFileUri(Uri.parse(url)) -> executeWithScope(this) {
                        // Falls back to the raw string when the parsed URI has no path component.
                        FileInputStream(Uri.parse(url).path ?: url)
                    }
                    else -> throw IOException("Unable to categorize uri scheme")
                }

                if (trackStream == null) {
                    return@withContext ThumbnailLoadResult.Failure(
                        WarningEvent(4006, "Thumbnails download has been cancelled")
                    )
                }

                // The original URL is passed along with the stream.
                val thumbnailTrack = webVttThumbnailParser.parse(Uri.parse(url), trackStream)
                ThumbnailLoadResult.Success(thumbnailTrack)
            } catch (ex: IOException) {
                // Only the cause decides the code, so a parse failure must reach here as an
                // IOException wrapping a SubtitleDecoderException to be reported as 5002.
                val warningEvent = when (ex.cause) {
                    // A SubtitleDecoderException cause means the track could not be parsed
                    is SubtitleDecoderException -> createWarning(
                        5002,
                        "Could not parse thumbnail track",
                        ex
                    )
                    else -> createWarning(
                        4006,
                        "Could not load thumbnail track",
                        ex
                    )
                }
                ThumbnailLoadResult.Failure(warningEvent)
            } catch (ex: CancellationException) {
                logger.debug("Thumbnails download has been cancelled", ex)
                ThumbnailLoadResult.Failure(
                    WarningEvent(4006, "Thumbnails download has been cancelled")
                )
            } finally {
                // A failure to close is logged and never changes the result already chosen.
                try {
                    trackStream?.close()
                } catch (ex: IOException) {
                    createWarning(
                        4006,
                        "Could not close input stream",
                        ex
                    )
                }
            }
        }
    }
    // endregion

    // region Private methods
    private fun createWarning(code: Int, message: String, ex: Exception): WarningEvent {
        // Builds the warning and logs the message with its exception, so every failure path gets
        // one log entry.
        val warning = WarningEvent(code, "$message")
        logger.warn("$message", ex)
        return warning
    }

    /**
     * The check happens only before the blocking call starts; a connect or open already in
     * progress is not interrupted by cancellation.
     */
    private fun <R> executeWithScope(scope: CoroutineScope, function: () -> R): R {
        scope.coroutineContext.ensureActive()
        return function()
    }
    // endregion

    companion object {
        /**
         * Milliseconds, applied only as the connect timeout of network URLs.
         */
        private const val REQUEST_TIMEOUT_MS = 10_000
    }
}
