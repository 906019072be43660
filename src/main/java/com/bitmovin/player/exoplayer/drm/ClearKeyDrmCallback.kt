/*
 * Answers ClearKey license requests locally from a configuration. The license JSON is built once,
 * with a marker string in each key's pssh slot.
 */
package com.bitmovin.player.exoplayer.drm

import com.bitmovin.player.config.drm.ClearKeyConfiguration
import com.google.android.exoplayer2.drm.ExoMediaDrm
import com.google.android.exoplayer2.drm.MediaDrmCallback
import java.util.UUID

internal class ClearKeyDrmCallback(clearKeyConfiguration: ClearKeyConfiguration) : MediaDrmCallback {

    companion object {
        private const val PLACEHOLDER_PSSH_KEY = "{{BIT-PLACEHOLDER}}"
    }

    private val clearKeyJson: String

    init {
        val jsonToString = ClearKeyJson.buildLicenseRequest(clearKeyConfiguration, PLACEHOLDER_PSSH_KEY).toString()
        clearKeyJson = jsonToString
    }

    override fun executeProvisionRequest(uuid: UUID, request: ExoMediaDrm.ProvisionRequest): ByteArray {
        throw UnsupportedOperationException()
    }

    override fun executeKeyRequest(uuid: UUID, request: ExoMediaDrm.KeyRequest): ByteArray {
        // Every occurrence of the marker is replaced with the request's first key ID, and the
        // UTF-8 bytes of the result are returned as the license response.
        return clearKeyJson.replace(PLACEHOLDER_PSSH_KEY, ClearKeyJson.getFirstKid(request)).toByteArray(Charsets.UTF_8)
    }
}
