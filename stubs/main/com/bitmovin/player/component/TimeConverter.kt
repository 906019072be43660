// Stand-in for the video player SDK (not served here): a positive time-shift offset is a UNIX time
// (seconds); this turns it into the offset from now (negative: behind the live edge).
package com.bitmovin.player.component

object TimeConverter {
    fun convertTimeShiftOffset(offset: Double): Double = offset - System.currentTimeMillis() / 1000.0
}
