// Stand-in for the video player SDK (not served here): the cast module names the track selector by
// this package.
package com.bitmovin.player.cast.track

internal typealias CastTrackSelector = com.bitmovin.player.component.track.CastTrackSelector
