// Stand-in for the video player SDK (not served here): the cast module names the ad component by
// this package.
package com.bitmovin.player.cast.tracking.ads

internal typealias CastAdInsertion = com.bitmovin.player.component.quality.ad.CastAdInsertion
