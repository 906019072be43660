// Stand-in for the video player SDK (not served here): what audio and subtitle tracks share: where
// they come from, their label and id, whether they are the default, and their language.
package com.bitmovin.player.config.track

abstract class Track(
    val url: String?,
    val label: String,
    val id: String,
    val isDefault: Boolean,
    val language: String?
)
