// Stand-in for the video player SDK (not served here): a Clear Key DRM configuration: the content
// keys are given up front (no licence server), one entry per key with its key id where known.
package com.bitmovin.player.config.drm

import com.google.android.exoplayer2.C

class ClearKeyConfiguration(vararg entries: ClearKeyConfigEntry) :
    DRMConfiguration(C.CLEARKEY_UUID, null, emptyMap()) {
    val entries: List<ClearKeyConfigEntry> = entries.toList()
}

/** One content key (base64url) and, where known, its key id (base64url). */
class ClearKeyConfigEntry @JvmOverloads constructor(val key: String, val kid: String? = null)
