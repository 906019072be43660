// Stand-in for the video player SDK (not served here): a change of viewing direction, degrees about
// each axis (x pitch, y yaw, z roll).
package com.bitmovin.player.config.vr

class Vector3(val x: Double, val y: Double, val z: Double)
