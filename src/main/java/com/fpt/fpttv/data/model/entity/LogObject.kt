/*
 * Gson model for a "records" array of LogItem, empty by default.
 */
package com.fpt.fpttv.data.model.entity

import com.google.gson.annotations.SerializedName

data class LogObject(
    @SerializedName("records")
    val records: List<LogItem> = emptyList()
)
