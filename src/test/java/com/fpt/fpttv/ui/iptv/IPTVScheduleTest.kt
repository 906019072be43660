/*
 * Drives IPTVViewModelv3 with no screen. The view model is built by class name after signing in,
 * and its methods are found by name and argument count and invoked by reflection. Results are read
 * from the LiveData its getters return. load asks for one channel's schedule on one day, then
 * waits until getScheduleListOnScreen holds a new list object, so each check sees the answer to
 * its own request.
 */
package com.fpt.fpttv.ui.iptv

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.fpt.fpttv.data.model.entity.IPTVChannelEntity
import com.fpt.fpttv.data.model.entity.IPTVScheduleEntity
import com.fpt.fpttv.data.model.entity.ScheduleStatus
import com.fpt.fpttv.ui.MainHost
import com.fpt.fpttv.ui.MainHost.waitFor
import com.fpt.fpttv.ui.StandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Calendar
import java.util.Date

/**
 * The IPTV schedule's day rules through IPTVViewModelv3 against the backend stand-in: today's
 * programmes are past, on now or to come, a past programme replays only inside the channel's
 * time-shift window, and a replay running past midnight loads the next day with its first
 * programme playing. The view model is named by class name, so this compiles while it is outside
 * the build.
 */
@RunWith(RobolectricTestRunner::class)
class IPTVScheduleTest {

    private lateinit var vm: ViewModel

    @Before
    fun setUp() {
        StandIn.ensure()
        MainHost.signIn()
        vm = Class.forName("com.fpt.fpttv.ui.iptv.IPTVViewModelv3").getDeclaredConstructor().newInstance() as ViewModel
    }

    @Test
    fun scheduleDayAndTimeShiftRules() {
        // News One replays 72 hours back; Info 24 has no time shift.
        val newsOne = channel("ch1", timeShift = true)
        val today = load(newsOne, Calendar.getInstance())
        val statuses = today.map { it.status }
        assertEquals(1, statuses.count { it == ScheduleStatus.NOW })
        // Past, then the live one, then what is to come; the live one plays.
        assertEquals(statuses.sortedBy { it.ordinal }, statuses)
        assertTrue(today.single { it.status == ScheduleStatus.NOW }.playing)
        assertTrue(today.filter { it.status == ScheduleStatus.HISTORY }.all { it.isTimeShift })

        val fourDaysAgo = Calendar.getInstance().apply { add(Calendar.DATE, -4) }
        val old = load(newsOne, fourDaysAgo)
        // Four days back is 96 hours, past the 72-hour window, so none of that day's programmes
        // may be marked as time-shift.
        assertTrue(old.all { it.status == ScheduleStatus.HISTORY && !it.isTimeShift })
        // The same weekday a week ago has nothing on now.
        val weekAgo = load(newsOne, Calendar.getInstance().apply { add(Calendar.DATE, -7) })
        assertTrue(weekAgo.none { it.status == ScheduleStatus.NOW })

        val info = load(channel("ch2", timeShift = false), Calendar.getInstance())
        assertTrue(info.filter { it.status == ScheduleStatus.HISTORY }.none { it.isTimeShift })

        // A replay of today's last programme that has run past midnight moves to tomorrow.
        call("playChannel", newsOne, false)
        val last = load(newsOne, Calendar.getInstance()).last()
        // This time, five minutes into tomorrow, is handed with today's last programme to
        // FindScheduleAfterTomorrow as the point the replay has reached.
        val afterMidnight = Calendar.getInstance().apply {
            add(Calendar.DATE, 1)
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 5)
        }
        val before = liveData<List<IPTVScheduleEntity>>("getScheduleListOnScreen").value
        @Suppress("UNCHECKED_CAST")
        val afterTomorrow = Class.forName("com.fpt.fpttv.ui.iptv.FindScheduleAfterTomorrow")
            .getConstructor(vm.javaClass).newInstance(vm) as (IPTVScheduleEntity, Date) -> Unit
        afterTomorrow(last, afterMidnight.time)
        val tomorrow = waitFor("tomorrow's schedule") { liveData<List<IPTVScheduleEntity>>("getScheduleListOnScreen").value?.takeIf { it !== before } }
        assertTrue(tomorrow.all { it.status == ScheduleStatus.FUTURE })
        assertTrue(tomorrow.first().playing)
        // Only the day of the year is compared, so the loaded day must be the calendar day of
        // afterMidnight.
        assertEquals(
            afterMidnight.get(Calendar.DAY_OF_YEAR),
            waitFor("the loaded day") { liveData<Calendar>("getLoadDateTimeObserver").value }.get(Calendar.DAY_OF_YEAR)
        )
    }

    /**
     * Builds a channel whose first two fields are the given id; timeShift is passed at both the
     * fifth and the tenth positions.
     */
    private fun channel(id: String, timeShift: Boolean) = IPTVChannelEntity(
        id, id, "", "", timeShift, false, true, null, null, timeShift, "1", "0", emptyList(), false, "0"
    )

    private fun load(channel: IPTVChannelEntity, day: Calendar): List<IPTVScheduleEntity> {
        val before = liveData<List<IPTVScheduleEntity>>("getScheduleListOnScreen").value
        call("getChannelSchedule", channel, day, false, false)
        // Waiting for a list that is not the same object as before keeps the previous day's value
        // from passing; a reply that reused the old list object would never end the wait.
        return waitFor("the day's schedule") { liveData<List<IPTVScheduleEntity>>("getScheduleListOnScreen").value?.takeIf { it !== before } }
    }

    private fun call(name: String, vararg args: Any) {
        // The first public method with this name and parameter count is invoked, so with overloads
        // of equal arity the choice depends on reflection order.
        val method = vm.javaClass.methods.first { it.name == name && it.parameterCount == args.size }
        method.invoke(vm, *args)
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T> liveData(getter: String) = vm.javaClass.getMethod(getter).invoke(vm) as LiveData<T>

}
