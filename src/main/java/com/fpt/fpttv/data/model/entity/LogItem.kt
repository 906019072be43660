/*
 * Gson model that wraps one LogData under the JSON key "value".
 */
package com.fpt.fpttv.data.model.entity

import com.google.gson.annotations.SerializedName

data class LogItem(
    @SerializedName("value")
    val value: LogData
)
