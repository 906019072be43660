// Stand-in for the video player SDK (not served here): the cast module names the media loader by
// this package.
package com.bitmovin.player.cast.media

internal typealias CastMediaLoader = com.bitmovin.player.component.media.CastMediaLoader
