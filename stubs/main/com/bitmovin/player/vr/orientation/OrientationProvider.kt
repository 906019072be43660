// Stand-in for the video player SDK (not served here): a source of viewing-direction changes
// (device rotation or touch drags) that a VR player can be given.
package com.bitmovin.player.vr.orientation

interface OrientationProvider
