// Stand-in for the video player SDK (not served here): an audio track of the loaded source
// (an HLS rendition, a DASH audio adaptation set, or a cast receiver's track).
package com.bitmovin.player.config.track

class AudioTrack(url: String?, label: String, id: String, isDefault: Boolean, language: String?) :
    Track(url, label, id, isDefault, language)
