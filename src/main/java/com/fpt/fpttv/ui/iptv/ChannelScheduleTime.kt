/*
 * Returns the time field of a schedule value; the two shared instances differ only by id and give
 * the same result.
 */
package com.fpt.fpttv.ui.iptv

import com.fpt.fpttv.data.model.response.IPTVSchedule

class ChannelScheduleTime private constructor(private val id: Int) : (Any?) -> String? {
    override operator fun invoke(schedule: Any?): String? {
        when (id) {
            // A null schedule gives null, while a non-null value that is not an IPTVSchedule
            // throws ClassCastException.
            0 -> return (schedule as IPTVSchedule?)?.time
            1 -> return (schedule as IPTVSchedule?)?.time
        }
        // The constructor is private and only ids 0 and 1 are created, so no instance reaches this
        // throw.
        throw NullPointerException()
    }

    companion object {

        val FIRST = ChannelScheduleTime(0)
        val SECOND = ChannelScheduleTime(1)
    }
}
