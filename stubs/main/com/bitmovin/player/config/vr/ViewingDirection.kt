// Stand-in for the video player SDK (not served here): where a 360-degree view looks, in degrees.
package com.bitmovin.player.config.vr

class ViewingDirection(val pitch: Double, val roll: Double, val yaw: Double)
