// Stand-in for the video player SDK (not served here): the player's VR API is the one in the vr
// package.
package com.bitmovin.player

internal typealias VrApiImpl = com.bitmovin.player.vr.VrApiImpl
