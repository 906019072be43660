// Stand-in for the video player SDK (not served here): the kind of stream a SourceItem's URL names.
package com.bitmovin.player.config.media

enum class SourceType {
    DASH, HLS, SMOOTH, PROGRESSIVE;

    companion object {
        fun of(url: String): SourceType {
            val path = url.substringBefore('?').substringBefore('#').lowercase()
            return when {
                path.endsWith(".mpd") -> DASH
                path.endsWith(".m3u8") -> HLS
                path.endsWith(".ism") || path.endsWith("/manifest") -> SMOOTH
                else -> PROGRESSIVE
            }
        }
    }
}
