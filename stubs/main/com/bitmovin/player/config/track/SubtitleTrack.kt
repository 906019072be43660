// Stand-in for the video player SDK (not served here): a subtitle track of the loaded source, or
// one added from a URL; mimeType tells its format.
package com.bitmovin.player.config.track

class SubtitleTrack(url: String?, val mimeType: String?, label: String, id: String, isDefault: Boolean, language: String?) :
    Track(url, label, id, isDefault, language)
