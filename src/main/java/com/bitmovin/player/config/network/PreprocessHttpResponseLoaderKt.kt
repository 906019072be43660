/*
 * Drains a DataSource into a byte array, either for a known length into one fixed buffer or for an
 * unknown length into a buffer grown in steps. It also flattens multi-valued headers and narrows
 * Long lengths to Int for the loader.
 */
@file:JvmName("PreprocessHttpResponseLoaderKt")

package com.bitmovin.player.config.network

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.upstream.DataSource

private const val BUFFER_GROW_SIZE = 2048
internal const val ERROR_MESSAGE_LIMIT_EXCEEDED = "overallBytesToRead must be <= ${Int.MAX_VALUE}"

/**
 * Grows only when the buffer is full. For example, a 2048-byte buffer holding 2048 read bytes
 * becomes 4096 long.
 */
private fun ByteArray.maybeGrow(overallBytesRead: Int): ByteArray {
    return if (size == overallBytesRead)
        copyOf(size + BUFFER_GROW_SIZE)
    else
        this
}

/**
 * Several values are joined with a bare comma, for example ["a", "b"] becomes "a,b".
 */
internal fun Map<String, List<String>>.toCommaSeparatedHeaders() = map { it.key to it.value.joinToString(",") }.toMap()

internal fun DataSource.readForUnsetLength(): ByteArray {
    var buffer = ByteArray(BUFFER_GROW_SIZE)
    var overallBytesRead = 0

    while (true) {
        val currentBytesRead = read(buffer, overallBytesRead, buffer.size - overallBytesRead)

        // The requested length is never zero because maybeGrow keeps spare room, so a zero result
        // is also taken as the end.
        if (currentBytesRead == C.RESULT_END_OF_INPUT || currentBytesRead == 0)
            break

        overallBytesRead += currentBytesRead
        buffer = buffer.maybeGrow(overallBytesRead)
    }

    // Trims the spare capacity so only the bytes actually read are returned.
    return if (overallBytesRead == 0)
        ByteArray(0)
    else
        buffer.copyOfRange(0, overallBytesRead)
}

internal fun DataSource.readForSetLength(length: Int): ByteArray {
    val buffer = ByteArray(length)
    var overallBytesRead = 0

    while (overallBytesRead < length) {
        val currentBytesRead = read(buffer, overallBytesRead, length - overallBytesRead)

        // On an early end the array still has the full length, and the bytes past the end stay
        // zero.
        if (currentBytesRead == C.RESULT_END_OF_INPUT)
            break

        overallBytesRead += currentBytesRead
    }

    return buffer
}

internal fun Long.toIntOrDefault(default: () -> Int): Int {
    // For example, -1L becomes -1, while 2147483648L calls default.
    return if (this in Int.MIN_VALUE..Int.MAX_VALUE) toInt() else default()
}
