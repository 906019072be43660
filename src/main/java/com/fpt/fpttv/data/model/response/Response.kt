/*
 * Generic Gson-mapped envelope pairing an integer result, an optional error, and typed data.
 */
package com.fpt.fpttv.data.model.response

import com.google.gson.annotations.SerializedName

data class Response<DATA>(
    @SerializedName("result") val result: Int,
    @SerializedName("error") val error: Error?,
    @SerializedName("data") val data: DATA
)
