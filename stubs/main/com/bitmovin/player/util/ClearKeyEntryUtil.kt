// Stand-in for the video player SDK (not served here): writes a Clear Key entry as a JSON Web Key
// of the Clear Key licence ({"kty":"oct","k":key,"kid":id}); an entry without a key id takes the
// key id given (the one the licence request asked for).
package com.bitmovin.player.util

import com.bitmovin.player.config.drm.ClearKeyConfigEntry
import org.json.JSONObject

internal object ClearKeyEntryUtil {
    fun toJson(entry: ClearKeyConfigEntry, kid: String): JSONObject = JSONObject().apply {
        put("kty", "oct")
        put("k", entry.key)
        put("kid", entry.kid ?: kid)
    }
}
