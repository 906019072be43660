/*
 * Parses the second dot-separated token segment as Base64 JSON into PayloadData, returning an
 * all-null PayloadData on any failure.
 */
package com.fpt.fpttv.auth

import android.util.Base64
import com.fpt.fpttv.data.api.API
import java.nio.charset.Charset

object TokenUtil {
    @JvmStatic
    fun getPayloadData(token: String): PayloadData =
        runCatching {
            // A token with no dot throws here and falls through to the default.
            val data = token.split('.')[1]
            val des = Base64.decode(data, Base64.NO_WRAP)
            val payload = String(des, Charset.defaultCharset())
            API.gson.fromJson(payload, PayloadData::class.java)
        }.onFailure { it.printStackTrace() }.getOrDefault(PayloadData())
}
