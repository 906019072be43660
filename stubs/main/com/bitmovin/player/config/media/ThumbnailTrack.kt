// Stand-in for the video player SDK (not served here): the WebVTT file that maps time ranges to
// preview images (sprite regions) of a source.
package com.bitmovin.player.config.media

class ThumbnailTrack(val url: String)
