/*
 * Checks whether the timeshift position has passed into the day after a schedule entry's date. If
 * it has, it requests that next day's schedule for the channel playing without timeshift, posts
 * the new date, and marks the entry as history.
 */
package com.fpt.fpttv.ui.iptv

import com.fpt.fpttv.data.model.entity.IPTVScheduleEntity
import com.fpt.fpttv.data.model.entity.ScheduleStatus
import java.util.Calendar
import java.util.Date

// Loads the next day's schedule once the timeshift position has passed midnight of the schedule's day.
class FindScheduleAfterTomorrow(private val viewModel: IPTVViewModelv3) : (IPTVScheduleEntity, Date) -> Unit {
    override fun invoke(currentSchedule: IPTVScheduleEntity, currentTSTime: Date) {
        val mDate = currentSchedule.dateTime


        val cal = Calendar.getInstance()
        cal.time = mDate
        // Builds midnight at the start of the next day: an entry at 14:30 on day D gives D+1
        // 00:00:00. Milliseconds are not reset and keep the entry's value.
        cal.add(Calendar.DATE, 1)
        cal.set(Calendar.HOUR_OF_DAY, 0)
        cal.set(Calendar.MINUTE, 0)
        cal.set(Calendar.SECOND, 0)

        if (currentTSTime.after(cal.time)) {
            viewModel.currentPlayChannelNoTimeShift?.apply {
                viewModel.getChannelSchedule(this, cal, true)
                viewModel.loadDateTimeObserver.postValue(cal)
            }
            // This sits outside the apply block, so the entry becomes HISTORY even when no channel
            // is playing.
            currentSchedule.status = ScheduleStatus.HISTORY
        }

    }
}
