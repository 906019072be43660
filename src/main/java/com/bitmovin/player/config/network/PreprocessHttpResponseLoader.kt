/*
 * Reads a whole HTTP response body from a data source on the IO dispatcher, blocking the calling
 * thread until it is done. It then wraps the bytes with the source's URL, status and headers into
 * an HttpResponse and hands it to the preprocess callback, which may replace it. The resulting
 * body is kept in an in-memory stream that read serves. prepare must run before read, because
 * until then there is no stream and read reports end of input.
 */
package com.bitmovin.player.config.network

import com.bitmovin.player.util.CoroutineScopeProvider
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.HttpDataSource

import java.io.ByteArrayInputStream

import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

internal class PreprocessHttpResponseLoader(
    private val httpRequest: HttpRequest,
    private val preprocessHttpResponseCallback: PreprocessHttpResponseCallback,
    private val dataSourceType: HttpRequestType,
    private val baseDataSource: HttpDataSource,
    private val scopeProvider: CoroutineScopeProvider,
    overallBytesToRead: Long,
) {
    /**
     * Values outside the Int range throw ERROR_MESSAGE_LIMIT_EXCEEDED, for example 3000000000.
     * C.LENGTH_UNSET (-1) fits in an Int and passes through unchanged.
     */
    private val overallBytesToRead = overallBytesToRead.toIntOrDefault {
        error(ERROR_MESSAGE_LIMIT_EXCEEDED)
    }

    private var bufferedInputStream: ByteArrayInputStream? = null

    private fun createInputStream(): ByteArrayInputStream = runBlocking {
        val body = readSource(baseDataSource)
            .createResponse()
            .maybePreprocessResponse()
            .body

        bufferedInputStream = ByteArrayInputStream(body)
        bufferedInputStream!!
    }

    private fun ByteArray.createResponse(): HttpResponse {
        // error throws, so a source without a URI fails the whole prepare.
        val url = baseDataSource.uri?.toString() ?: return error("Uri in DataSource must not be null")
        val status = baseDataSource.responseCode
        val headers = baseDataSource.responseHeaders.toCommaSeparatedHeaders()

        return HttpResponse(
            httpRequest = httpRequest,
            url = url,
            status = status,
            headers = headers,
            body = this,
        )
    }

    private fun HttpResponse.maybePreprocessResponse(): HttpResponse {
        val preprocessedHttpResponse = preprocessHttpResponseCallback
            .preprocessHttpResponse(dataSourceType, this)

        // A null result from the callback, or a null from its get, keeps the unmodified response.
        return preprocessedHttpResponse?.get() ?: this
    }

    internal suspend fun readSource(dataSource: DataSource): ByteArray =
        withContext(scopeProvider.dispatchers().io()) {
            // A known length fills one fixed-size buffer, while an unknown length reads into a
            // buffer that grows until end of input.
            if (overallBytesToRead != C.LENGTH_UNSET)
                dataSource.readForSetLength(overallBytesToRead)
            else
                dataSource.readForUnsetLength()
        }

    fun close() {
        bufferedInputStream?.close()
    }

    /**
     * Returns the full length of the possibly preprocessed body, since nothing has been read from
     * the new stream yet.
     */
    fun prepare() = createInputStream().available()

    fun read(buffer: ByteArray, offset: Int, readLength: Int): Int {
        // At the end of the body ByteArrayInputStream returns -1, the same value as
        // C.RESULT_END_OF_INPUT.
        return bufferedInputStream?.read(buffer, offset, readLength) ?: C.RESULT_END_OF_INPUT
    }
  }
