/*
 * Fetches one channel's programme list for the day in the given calendar and sorts it by start
 * time, then by end time. Each entry becomes an IPTVScheduleEntity marked FUTURE, NOW or HISTORY
 * against the device clock. While walking the list it writes the view model's shared
 * currentIndexLiveSchedule, currentIndexTSSchedule and currentTSSchedule. A previously selected
 * currentTSSchedule stays the playing entry when its id comes back. The built list is posted to
 * scheduleListOnScreen; a failed response posts an error, and a missing body returns without
 * posting.
 */
package com.fpt.fpttv.ui.iptv

import com.fpt.fpttv.classes.base.BaseDaggerActivity_MembersInjector
import com.fpt.fpttv.data.model.entity.IPTVChannelEntity
import com.fpt.fpttv.data.model.entity.IPTVScheduleEntity
import com.fpt.fpttv.data.model.entity.ScheduleStatus
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Calendar.DAY_OF_WEEK
import java.util.Date
import org.apache.commons.lang3.time.DateUtils

/**
 * When both force flags are true, the last entry wins over the first.
 */
internal suspend fun IPTVViewModelv3.loadChannelSchedule(channel: IPTVChannelEntity, calendarParam: Calendar, forcesLastScheduleToPlay: Boolean, forcesFirstScheduleToPlay: Boolean) {
    // These are reset before the request, so any early return leaves both indexes at zero rather
    // than pointing into a previously loaded list.
    currentIndexTSSchedule = 0
    currentIndexLiveSchedule = 0
    val date: Date
    var calendar = calendarParam
    // The month is shifted by one because Calendar.MONTH counts from zero, so March is sent as 3.
    val response = iPTVRepository.getChannelSchedule(channel.channelId, calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.YEAR))
    if (response.result != 1) {
        postError(response.error?.message)
        return
    }
    val iptvSchedule = response.data ?: return
    val listScheduleItem = iptvSchedule.items ?: return
    // This is the time-shift window in hours; a missing or non-numeric value gives 0.
    val durationTime = iptvSchedule.durationTimeShift?.toIntOrNull() ?: 0
    val listSchedule = listScheduleItem.sortedWith(compareBy({ it?.time }, { it?.endtime }))
    val calendarCurrent = Calendar.getInstance()
    val dateTimeNow = calendarCurrent.time
    val dayCal = Calendar.getInstance().get(DAY_OF_WEEK)
    var dayCalendar = calendar.get(DAY_OF_WEEK)
    // This is the start of the replay window: with durationTime 24 and now at 10:00, date is 10:00
    // on the previous day.
    date = DateUtils.addHours(dateTimeNow, -durationTime)

    var index = 0
    val newListSchedule: MutableList<IPTVScheduleEntity> = ArrayList()
    timeShiftURl = iptvSchedule.timeShiftUrl ?: ""
    while (index < listSchedule.size) {
        val schedule = listSchedule[index]
        if (schedule != null) {
            //chuyеn time-string sang time-date
            val dateTimeCal = BaseDaggerActivity_MembersInjector.stringTimeToDateTime(schedule.time, calendar)
            // ID = channelID + STT + thб»ќi gian bбєЇt Д‘бє§u lбєҐy lб»‹ch
            val id = channel.channelId + index + SimpleDateFormat("yyyyMMdd").format(calendar.time)
            // Every entry starts as HISTORY, and the branches below replace the status.
            val normal = IPTVScheduleEntity(
                id,
                schedule.time ?: "",
                schedule.title ?: "",
                ScheduleStatus.HISTORY,
                "",
                dateTimeCal,
                isTimeShift = "1" == schedule.isTimeshift,
                startTimeNotUTC = schedule.time ?: "",
                endTimeNotUTC = schedule.endtime ?: "")

            // Ids are rebuilt the same way on each load, from channelId, position and the yyyyMMdd
            // day. For channelId "x" at index 3 the id is "x3" followed by the day. An entry
            // matching the earlier selection therefore keeps its playing flag.
            normal.playing = (currentTSSchedule != null
                    && currentTSSchedule!!.id == normal.id)
            // cбє­p nhбє­t vб»‹ trГ­ Д‘ang phГЎt тќ„ chб»‰ sб»‘ lб»‹ch lбє·p lбєЎ
            if (normal.playing) {
                currentIndexTSSchedule = index
            }
            // A start time later than the current moment makes the entry FUTURE, whatever its
            // neighbours are.
            if (dateTimeCal.compareTo(dateTimeNow) > 0) {
                normal.status = ScheduleStatus.FUTURE
            } else if (schedule != listSchedule.last()
                    && dateTimeNow.compareTo(BaseDaggerActivity_MembersInjector.stringTimeToDateTime(listSchedule[index + 1]?.time, calendar)) < 0) {
                //xГ©t cГі chЖ°ЖЎng trГ¬nh phГЎt bГ¬nh thЖ°б»ќng
                normal.status = ScheduleStatus.NOW
                // cбє­p nhбє­t vб»‹ trГ­ Д‘ang phГЎt
                currentIndexLiveSchedule = index
                // cбє­p nhбє­t vб»‹ trГ­ Д‘ang phГЎt тќ„ chб»‰ sб»‘ lб»‹ch lбє·p lбєЎ
                if (currentTSSchedule == null) {
                    // The live entry becomes the playing one only when nothing was selected
                    // before, so an earlier selection keeps playing.
                    normal.playing = true
                    currentIndexTSSchedule = index
                    // cбє­p nhбє­t lб»‹ch Д‘ang phГЎt тќ„ hiб»‡n táєЎi
                    currentTSSchedule = normal
                }
            } else if (schedule == listSchedule.last()
                    && calendar.time.compareTo(dateTimeNow) <= 0
                    && dayCal == dayCalendar && DateUtils.isSameDay(calendar, calendarCurrent)) {
                // В§ б»њ Д‘Гўy xб»­ lГЅ chЖ°ЖЎng trГ¬nh cuб»‘i cГ№ng cГі Д‘ang phГЎt khГґng
                normal.status = ScheduleStatus.NOW
                // cбє­p nhбє­t vб»‹ trГ­ Д‘ang phГЎt
                currentIndexLiveSchedule = index
                // The last entry has no following start time to bound it, so it counts as live
                // only when the requested day is today.
                if (currentTSSchedule == null) {
                    normal.playing = true
                    currentIndexTSSchedule = index
                    // cбє­p nhбє­t lб»‹ch Д‘ang phГЎt тќ„ hiб»‡n táєЎi
                    currentTSSchedule = normal
                }
            } else {
                // Past entries land here, and so does a last entry on a day other than today.
                normal.status = ScheduleStatus.HISTORY
                // replay is only available inside the channel's time-shift window
                if (channel.isTimeShift) {
                    // The channel-level setting overrides the entry's own isTimeshift flag. With a
                    // 24-hour window, an entry that started 25 hours ago cannot be replayed.
                    normal.isTimeShift = dateTimeCal.after(date)
                }
            }
            newListSchedule.add(normal)
        }
        index++
    }
    // With 10 entries, forcing the last selects index 9. The old selection is cleared first, so
    // only one entry carries playing.
    if ((forcesLastScheduleToPlay || forcesFirstScheduleToPlay) && newListSchedule.size > 0) {
        currentTSSchedule?.playing = false
        currentIndexTSSchedule = if (forcesLastScheduleToPlay) newListSchedule.size - 1 else 0
        currentTSSchedule = newListSchedule[currentIndexTSSchedule]
        currentTSSchedule?.playing = true
    }
    // postValue hands the list to LiveData observers on the main thread, so this can run from a
    // coroutine on any thread.
    scheduleListOnScreen.postValue(newListSchedule)

}
