/*
 * Text helpers for the player: a pattern for an IPv4 address and a clock-style format for a number
 * of seconds.
 */
package com.fpt.fpttv.player.util

object StringUtil {
    /** The first IPv4 address in a text, such as a line of ping output. */
    val ipRegex = "(\\d{1,3}\\.){3}\\d{1,3}".toRegex()

    /**
     * A player time: "mm:ss" under an hour, "h:mm:ss" from an hour on (75 gives "01:15", 3725
     * gives "1:02:05"). A negative time reads 0.
     */
    fun secondToTimeString(second: Int): String {
        val total = if (second < 0) 0 else second
        val hours = total / 3600
        // The whole hours are removed before dividing, so 3725 keeps 125 seconds, which gives 2
        // minutes and 5 seconds.
        val minutes = total % 3600 / 60
        val seconds = total % 60
        return if (hours > 0) "%d:%02d:%02d".format(hours, minutes, seconds)
        else "%02d:%02d".format(minutes, seconds)
    }
}
