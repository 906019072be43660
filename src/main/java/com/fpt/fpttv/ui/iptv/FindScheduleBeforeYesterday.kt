/*
 * Checks whether the timeshift position is earlier than the last second of the day before a
 * schedule entry's date. If it is, it requests that previous day's schedule for the channel
 * playing without timeshift and posts the new date.
 */
package com.fpt.fpttv.ui.iptv

import com.fpt.fpttv.data.model.entity.IPTVScheduleEntity
import java.util.Calendar
import java.util.Date

// Loads the previous day's schedule once the timeshift position is before the end of the previous day.
class FindScheduleBeforeYesterday(private val viewModel: IPTVViewModelv3) : (IPTVScheduleEntity, Date) -> Unit {
    override fun invoke(currentTSSchedule: IPTVScheduleEntity, currentTSTime: Date) {
        val mDate = currentTSSchedule.dateTime


        val cal = Calendar.getInstance()
        cal.time = mDate
        cal.add(Calendar.DATE, -1)
        // An entry at 08:00 on day D gives D-1 23:59:59. Unlike the forward check, the entry's
        // status is left unchanged.
        cal.set(Calendar.HOUR_OF_DAY, 23)
        cal.set(Calendar.MINUTE, 59)
        cal.set(Calendar.SECOND, 59)

        if (currentTSTime.before(cal.time)) {
            // Nothing is loaded when no channel is playing without timeshift.
            viewModel.currentPlayChannelNoTimeShift?.apply {
                viewModel.getChannelSchedule(this, cal, isLoadPrevious = true)
                viewModel.loadDateTimeObserver.postValue(cal)
            }
        }

    }
}
