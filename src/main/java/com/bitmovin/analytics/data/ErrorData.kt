package com.bitmovin.analytics.data

/**
 * Data structure to represent an error
 *
 * @param msg Error message
 * @param details Additional error details.
 */
data class ErrorData(
    val msg: String,
    val details: Array<String> = arrayOf()
)
