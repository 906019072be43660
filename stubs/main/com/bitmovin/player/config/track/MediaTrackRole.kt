// Stand-in for the video player SDK (not served here): a role of a media track, as a DASH Role
// element gives it: the scheme (e.g. "urn:mpeg:dash:role:2011") and the value in it ("main",
// "commentary", "caption", ...).
package com.bitmovin.player.config.track

data class MediaTrackRole(val schemeIdUri: String, val value: String?)
