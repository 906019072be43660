// Stand-in for the video player SDK (not served here): the media loader is also named by this
// package.
package com.bitmovin.player.media.loader

typealias CastMediaLoader = com.bitmovin.player.component.media.CastMediaLoader
