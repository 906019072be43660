/*
 * Builds ClearKey license JSON from a configuration and reads the first key ID out of a key
 * request.
 */
package com.bitmovin.player.exoplayer.drm

import com.bitmovin.player.config.drm.ClearKeyConfiguration
import com.bitmovin.player.util.ClearKeyEntryUtil
import com.google.android.exoplayer2.drm.ExoMediaDrm
import org.json.JSONArray
import org.json.JSONObject

internal object ClearKeyJson {

    fun buildLicenseRequest(clearKeyConfiguration: ClearKeyConfiguration, pssh: String): JSONObject {
        return buildLicenseJson(clearKeyConfiguration, pssh)
    }

    fun getFirstKid(request: ExoMediaDrm.KeyRequest): String {
        return parseFirstKid(request)
    }

    private fun buildLicenseJson(clearKeyConfiguration: ClearKeyConfiguration, pssh: String): JSONObject {
        val keys = JSONArray()
        clearKeyConfiguration.entries.forEach {
            keys.put(ClearKeyEntryUtil.toJson(it, pssh))
        }

        // The result has the form {"type":"temporary","keys":[...]}, with one keys element per
        // configuration entry, and every element is built with the same pssh string.
        return JSONObject().apply {
            put("type", "temporary")
            put("keys", keys)
        }
    }

    private fun parseFirstKid(request: ExoMediaDrm.KeyRequest): String {
        // String(ByteArray) decodes the request bytes as UTF-8, and malformed JSON makes the
        // JSONObject constructor throw JSONException.
        val jsonObject = JSONObject(String(request.data)) // Parse the key request data to json format

        return if (jsonObject.has("kids")) {
            // An empty kids array makes getString(0) throw JSONException, while a request with no
            // kids member returns an empty string.
            val kids = jsonObject.getJSONArray("kids")
            // Only the first kid is used
            kids.getString(0)
        } else {
            ""
        }
    }
}
