// Stand-in for the video player SDK (not served here): conversions between the player's seconds
// and the milliseconds of the cast framework.
package com.bitmovin.player.util

object TimeUnits {
    fun millisecondsToSeconds(milliseconds: Long): Double = milliseconds / 1000.0

    fun secondsToMillis(seconds: Double): Long = Math.round(seconds * 1000)
}
