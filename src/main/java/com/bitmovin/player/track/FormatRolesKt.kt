/*
 * Maps ExoPlayer's role and selection bit flags on a Format to track metadata. The roles getter
 * checks each supported bit in a fixed order and emits one MediaTrackRole under the
 * urn:mpeg:dash:role:2011 scheme for every bit that is set. The isForced getter combines the same
 * 0x100000 role bit with the forced selection flag.
 */
package com.bitmovin.player.track

import android.annotation.SuppressLint
import com.bitmovin.player.config.track.MediaTrackRole
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.Format

/**
 * Translates supported ExoPlayer Roles to DASH Roles
 */
@get:SuppressLint("InlinedApi")
internal val Format.roles: List<MediaTrackRole>
    get() {
        // Each check is independent, so a format with several bits set gets several roles, and a
        // format with no supported bit gets an empty list.
        val roles = mutableListOf<MediaTrackRole>()

        // For example, roleFlags with only the MAIN and COMMENTARY bits set yields [main,
        // commentary], in the order of these checks.
        if (roleFlags and C.ROLE_FLAG_MAIN != 0) {
            roles.add(MediaTrackRole("urn:mpeg:dash:role:2011", "main"))
        }
        if (roleFlags and C.ROLE_FLAG_ALTERNATE != 0) {
            roles.add(MediaTrackRole("urn:mpeg:dash:role:2011", "alternate"))
        }
        if (roleFlags and C.ROLE_FLAG_SUPPLEMENTARY != 0) {
            roles.add(MediaTrackRole("urn:mpeg:dash:role:2011", "supplementary"))
        }
        if (roleFlags and C.ROLE_FLAG_COMMENTARY != 0) {
            roles.add(MediaTrackRole("urn:mpeg:dash:role:2011", "commentary"))
        }
        if (roleFlags and C.ROLE_FLAG_DUB != 0) {
            roles.add(MediaTrackRole("urn:mpeg:dash:role:2011", "dub"))
        }
        if (roleFlags and C.ROLE_FLAG_EMERGENCY != 0) {
            roles.add(MediaTrackRole("urn:mpeg:dash:role:2011", "emergency"))
        }
        if (roleFlags and C.ROLE_FLAG_CAPTION != 0) {
            roles.add(MediaTrackRole("urn:mpeg:dash:role:2011", "caption"))
        }
        if (roleFlags and C.ROLE_FLAG_SUBTITLE != 0) {
            roles.add(MediaTrackRole("urn:mpeg:dash:role:2011", "subtitle"))
        }
        if (roleFlags and C.ROLE_FLAG_SIGN != 0) {
            roles.add(MediaTrackRole("urn:mpeg:dash:role:2011", "sign"))
        }
        if (roleFlags and C.ROLE_FLAG_DESCRIBES_VIDEO != 0) {
            // The video-description flag is reported under the value "description".
            roles.add(MediaTrackRole("urn:mpeg:dash:role:2011", "description"))
        }
        // role flag marking forced subtitles
        if (roleFlags and 0x100000 != 0) {
            // This bit is also tested in isForced, so both places must change together.
            roles.add(MediaTrackRole("urn:mpeg:dash:role:2011", "forced_subtitle"))
        }
        if (roleFlags and C.ROLE_FLAG_ENHANCED_DIALOG_INTELLIGIBILITY != 0) {
            roles.add(MediaTrackRole("urn:mpeg:dash:role:2011", "enhanced-audio-intelligibility"))
        }

        // toList returns a read-only copy, so callers cannot add to the list built here.
        return roles.toList()
    }

internal val Format.isForced: Boolean
    get() {
        // True if either the 0x100000 role bit or SELECTION_FLAG_FORCED is set, so a forced stream
        // is found whichever of the two flags carries the marking.
        return roleFlags and 0x100000 != 0 || selectionFlags and C.SELECTION_FLAG_FORCED != 0
    }
