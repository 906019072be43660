/*
 * Converts times for display. timePlayerToSecond turns a player time string into seconds.
 * timestampToEventDateTime turns an event timestamp into a date-format pattern that names today or
 * tomorrow when the event is still ahead.
 */
package com.fpt.fpttv.classes.util

import android.text.format.Time
import com.fpt.fpttv.classes.base.BaseDaggerActivity_MembersInjector
import java.util.Calendar
import vn.belvelin.truyenhinh.foxy.R

object ConvertUtil {

    /**
     * Accepts H:MM:SS with any number of hour digits and minutes and seconds from 00 to 59.
     * 1:02:03 gives 3723 and :05:10 gives 310, while any other text gives 0.
     */
    fun timePlayerToSecond(timePlayer: String): Int {
        val pattern = Regex("^(\\d*):([012345]\\d):([012345]\\d)")
        val matcher = pattern.matches(timePlayer)
        var second = 0
        if (matcher) {
            val times = timePlayer.split(":")
            if (times.size >= 3) {
                second += times[2].toIntOrNull() ?: 0
                second += (times[1].toIntOrNull() ?: 0) * 60
                // An hour part too long for Int parses to null and counts as 0.
                second += (times[0].toIntOrNull() ?: 0) * 60 * 60
            }
        }
        return second
    }

    /**
     * Returns a pattern for a date formatter, not formatted text. A later time today gets HH:mm •
     * 'today', a later time on the next day of the current month gets HH:mm • 'tomorrow', and
     * every other time gets HH:mm • dd/MM. The words are quoted so the formatter prints them
     * literally.
     */
    fun timestampToEventDateTime(timestamp: Long): String {
        val time = Time()
        time.set(timestamp)
        val year = time.year
        // Time.month is zero-based, but both dates are read the same way and only compared for
        // equality.
        val month = time.month
        val day = time.monthDay

        time.set(System.currentTimeMillis())
        val currentYear = time.year
        val currentMonth = time.month
        val currentDay = time.monthDay

        val starsIsToday = year == currentYear && month == currentMonth && day == currentDay
        val starsIsTomorrow =
            year == currentYear && month == currentMonth && day == currentDay + 1

        val todayMillis = Calendar.getInstance().timeInMillis
        // Positive only for timestamps still in the future, so past events always get the dd/MM
        // pattern.
        val dtDiff = timestamp - todayMillis

        return if (dtDiff > 0 && starsIsToday) {
            "HH:mm • '${BaseDaggerActivity_MembersInjector.getString(R.string.today)}'"
        } else if (dtDiff > 0 && starsIsTomorrow) {
            "HH:mm • '${BaseDaggerActivity_MembersInjector.getString(R.string.tomorrow)}'"
        } else {
            "HH:mm • dd/MM"
        }
    }
}
