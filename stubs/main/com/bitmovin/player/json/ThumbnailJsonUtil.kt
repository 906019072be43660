// Stand-in for the video player SDK (not served here): reads and writes the integer fields of a
// thumbnail's JSON form (x, y, w, h) for ThumbnailAdapter.
package com.bitmovin.player.json

import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive

internal object ThumbnailJsonUtil {
    /** The key is required: a missing key throws, as for the other keys ThumbnailAdapter reads. */
    fun readInt(jsonObject: JsonObject, key: String): Int {
        val element = jsonObject[key] ?: throw com.google.gson.JsonParseException("Missing key: $key")
        return element.asInt
    }

    fun writeInt(jsonObject: JsonObject, key: String, value: Int) {
        jsonObject.add(key, JsonPrimitive(value))
    }
}
