/*
 * Searches the IPTV service for schedules matching a keyword. Each returned Schedule becomes an
 * IPTVScheduleEntity, and the full list is posted to scheduleListOnSearch. For every result the
 * code works out the day, the start time, and a FUTURE/NOW/HISTORY status against the current
 * clock. It takes the image from mapChannel by channel id. Failed calls go to postErrorDialog
 * instead.
 */
package com.fpt.fpttv.ui.iptv

import com.fpt.fpttv.classes.application.AppApplication
import com.fpt.fpttv.classes.base.BaseDaggerActivity_MembersInjector
import com.fpt.fpttv.data.api.API
import com.fpt.fpttv.data.model.entity.IPTVScheduleEntity
import com.fpt.fpttv.data.model.entity.ScheduleStatus
import com.fpt.fpttv.data.model.request.Search
import com.fpt.fpttv.data.model.response.Schedule
import java.text.SimpleDateFormat
import java.util.Calendar

suspend fun IPTVViewModelv3.search(keyword: String) {
    val response = API.iptvService.searchChannel("3.0", AppApplication.LANGUAGE, Search(keyword))
    if (response.result != 1) {
        postErrorDialog(response.error?.message)
    } else {
        // Null data ends the search silently and leaves scheduleListOnSearch unchanged.
        val channels = response.data as List<Schedule>? ?: return
        val sList = mutableListOf<IPTVScheduleEntity>()

        // Snapshot of the mapChannel values, scanned once for each result to find its image.
        val imgMapper = mapChannel.values.toList()

        for (schedule in channels) {
            // A missing date means the schedule belongs to today
            val date = schedule.date
            val scheduleDay = if (date == null || date.isBlank()) {
                Calendar.getInstance()
            } else {
                // A date that cannot be parsed as month-day-year throws ParseException out of
                // search.
                val parsed = SimpleDateFormat("MM-dd-yyyy").parse(date)
                Calendar.getInstance().apply { time = parsed }
            }
            val startT = BaseDaggerActivity_MembersInjector.stringTimeToDateTime(schedule.timeStart, scheduleDay)

            val now = Calendar.getInstance().time
            // Starting after now gives FUTURE and ending before now gives HISTORY. A show that has
            // started and not yet ended is NOW.
            val status = when {
                startT > now -> ScheduleStatus.FUTURE
                BaseDaggerActivity_MembersInjector.stringTimeToDateTime(schedule.timeEnd, scheduleDay) < now -> ScheduleStatus.HISTORY
                else -> ScheduleStatus.NOW
            }

            val entity = IPTVScheduleEntity(
                schedule.id.orEmpty(),
                schedule.timeStart.orEmpty(),
                schedule.title.orEmpty(),
                status,
                "",
                startT,
                false,
                schedule.isTimeshift == "1",
                schedule.timeStart.orEmpty(),
                schedule.timeEnd.orEmpty(),
                schedule.channelid.orEmpty()
            )
            // Uses the first channel with a matching id. With no match the image is empty.
            entity.img = imgMapper.filter { it.channelId == schedule.channelid }.let {
                if (it.isNotEmpty()) it[0].image else ""
            }
            sList.add(entity)
        }
        scheduleListOnSearch.postValue(sList)
    }
}
