/*
 * Filters a DrmInitData down to the scheme entries that match one DRM system UUID and carry
 * payload bytes, which HlsDrmHandler uses to read Widevine data.
 */
package com.bitmovin.player.drm

import com.google.android.exoplayer2.drm.DrmInitData
import java.util.ArrayList
import java.util.UUID

internal object DrmInitDataUtil {
    fun DrmInitData.getSchemeDataForUuid(uuid: UUID): List<DrmInitData.SchemeData>? {
        return filterSchemeData(uuid)
    }

    private fun DrmInitData.filterSchemeData(uuid: UUID): List<DrmInitData.SchemeData> {
        val results = ArrayList<DrmInitData.SchemeData>()
        for (i in 0 until schemeDataCount) {
            // Entries with null data are dropped here, so every returned entry has a payload.
            if (schemeDatas[i].matches(uuid) && schemeDatas[i].data != null) {
                results.add(schemeDatas[i])
            }
        }
        return results
    }
}
