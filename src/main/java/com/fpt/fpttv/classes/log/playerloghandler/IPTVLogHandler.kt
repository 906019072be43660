/*
 * Logs channel start and stop events for IPTV playback, measuring watch time by the wall clock
 * rather than by player position. onActionReceived tracks play state and a wall-clock anchor, and
 * calls sendLog with log id "20" for starts or "21" for stops. sendLog reports the watched seconds
 * and then resets the counter. For time-shifted channels (the TS flag from the current info),
 * RESUME finds which schedule entry is being watched using offsets precomputed by setScheduleList,
 * so that method has to run before such a resume for the lookup to succeed. Non-TS plays also open
 * a fresh playing session in LogCenter.
 */
package com.fpt.fpttv.classes.log.playerloghandler

import android.annotation.SuppressLint
import com.fpt.fpttv.classes.log.LogCenter
import com.fpt.fpttv.classes.log.sendLog
import com.fpt.fpttv.data.model.entity.IPTVLogDataInfo
import com.fpt.fpttv.data.model.entity.IPTVScheduleEntity
import com.fpt.fpttv.player.event.PlayerEvent
import com.fpt.fpttv.player.loghandler.BaseLogHandler
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

class IPTVLogHandler : BaseLogHandler<IPTVLogDataInfo>() {
    var _isPlayed = false
    var _startTime: Double = 0.0
    var _realTimePlay: Double = 0.0
    /**
     * Set when PAUSE has already logged a stop, so a following STOP on a TS channel does not log a
     * second one; every STOP clears it.
     */
    var _lastPause: Boolean = false
    var _beginTimeOfTSChannel: Date? = null

    /**
     * Nullable: null matches neither the == true nor the == false checks, so it takes neither the
     * TS branch nor the session branch.
     */
    var _TS: Boolean? = false

    private var scheduleList : List<IPTVScheduleEntity>? = null
    /**
     * Offset in seconds of each schedule entry from the first entry, in list order; rebuilt by
     * setScheduleList and searched on RESUME.
     */
    var scheduleArrayInMilli: List<Double> = ArrayList<Double>()

    override fun onActionReceived(event: PlayerEvent) {
        var s =  "$event\n"
        s += "CurTime: ${event.currentTime}  CurShift: ${event.currentShift}"

        when (event) {
            // Start channel
            PlayerEvent.PLAY -> {
                if (_TS == false) {
                    // Destroys any non-blank session before creating a new one, so each non-TS
                    // PLAY starts its own session while TS plays keep the current one.
                    if (LogCenter.PLAYING_SESSION.isNotBlank()) LogCenter.destroyPlayingSession()

                    LogCenter.createPlayingSession()
                }

                _isPlayed = true
                _startTime = System.currentTimeMillis().toDouble()
                _realTimePlay = 0.0

                sendLog("20")
            }
            // Stop channel
            PlayerEvent.PAUSE -> {
                if (_isPlayed) {
                    _lastPause = true
                    _isPlayed = false
                    // Adds the milliseconds since the last start, and sendLog divides this by
                    // 1000.
                    _realTimePlay += (System.currentTimeMillis().toDouble() - _startTime)

                    sendLog("21")
                }
            }
            // Stop channel
            PlayerEvent.STOP -> {
                // STOP logs only for TS channels, and only while playing with no pause already
                // logged.
                if (_TS == true) {
                    if (!_lastPause && _isPlayed) {
                        _isPlayed = false
                        _realTimePlay += (System.currentTimeMillis().toDouble() - _startTime)

                        sendLog("21")
                    }
                }

                _lastPause = false
            }
            PlayerEvent.RESUME -> {
                _isPlayed = true
                _startTime = System.currentTimeMillis().toDouble()
                if (_TS == true) {
                    val curTimeMilli = event.currentShift

                    val mCalendar = Calendar.getInstance()
                    val curTimeInDate: Date? = mCalendar.time

                    // Missing schedule data returns before logging, so such a resume sends no "20"
                    // at all.
                    if (curTimeInDate == null || scheduleList == null || scheduleList?.firstOrNull() == null )
                    {
                        return
                    }

                    val firstInTimeInDate: Date? = scheduleList!![0].dateTime

                    if (firstInTimeInDate == null)
                    {
                        return
                    }

                    val diff: Long = curTimeInDate.time - firstInTimeInDate.time
                    // Seconds from the first schedule entry to now, plus event.currentShift added
                    // as given.
                    val compareTime = TimeUnit.MILLISECONDS.toSeconds(diff) + curTimeMilli

                    // Binary search for the last schedule entry starting before the played position
                    var left = 0
                    var right = 0
                    // The right bound is the last index; for an empty list it stays 0, and the
                    // middle < size check below exits the loop at once.
                    if (scheduleArrayInMilli.isEmpty())
                    {
                        right = 0
                    }
                    else if (scheduleArrayInMilli.size == 1)
                    {
                        right = 0
                    }
                    else
                    {
                        right = scheduleArrayInMilli.size-1
                    }

                    var returnIndex = -1

                    // Finds the last offset strictly below compareTime, which needs ascending
                    // offsets. For example, offsets [0, 1800, 3600] with compareTime 2000: middle
                    // 1 gives 1800 < 2000, so returnIndex is 1 and left is 2; middle 2 gives 3600,
                    // so right becomes 1 and the loop ends at index 1.
                    while (left <= right) {
                        val middle = (right - left) / 2 + left
                        if (middle < scheduleArrayInMilli.size) {
                            if (scheduleArrayInMilli[middle] < compareTime) {
                                returnIndex = middle
                                left = middle + 1;
                            } else
                            {
                                right = middle - 1;
                            }
                        }
                        else
                        {
                            break
                        }
                    }

                    // No entry lies before the position, so the method returns without a start
                    // log.
                    if (returnIndex < 0)
                    {
                        return
                    }

                    // The matched entry's time becomes the begin time that sendLog formats into
                    // status.
                    _beginTimeOfTSChannel = scheduleList?.get(returnIndex)?.dateTime
                    var s = "looking for TS $curTimeMilli and compare to First Schedule $compareTime at index $returnIndex and the Channel found is ${scheduleList?.get(returnIndex)?.title} with TS $_beginTimeOfTSChannel"

                    sendLog("20")
                }
                else {
                    sendLog("20")
                }
            }
            // Set next movie
            PlayerEvent.SOURCE_LOADED -> {
                _currentInfo = _nextInfo

                if (_currentInfo != null) {
                    _TS = _currentInfo!!.TS
                    _screen = _currentInfo!!.screen
                    _itemId = _currentInfo!!.itemId
                    _url = _currentInfo!!.url

                    // The begin time starts from the info's time-shift date and can be replaced by
                    // the schedule lookup on RESUME.
                    _beginTimeOfTSChannel = _currentInfo!!.timeShiftDateTime
                }
            }
            // Init movie
            PlayerEvent.SOURCE_UNLOAD -> {
                super.clearInfo()
                _currentInfo = null
            }
            else -> {}
        }
    }

    @SuppressLint("SimpleDateFormat")
    fun sendLog(eventType: String) {
        // Z gives a numeric zone offset such as +0700, and the formatter uses the device's default
        // time zone.
        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
        // Formats only when a begin time is set.
        val tBegin = _beginTimeOfTSChannel?.let { sdf.format(it) }

        val log = LogCenter.createLog()

        log.appId = "2"
        log.appName = _currentInfo?.appName
        log.screen = _currentInfo?.screen
        log.logId = eventType
        // Every id other than "20" is named StopChannel.
        log.event = if (eventType == "20") "StartChannel" else "StopChannel"

        log.itemId = _currentInfo?.itemId
        log.itemName = _currentInfo?.itemName
        // Starts send an empty value, and stops send whole seconds truncated, so 65400 ms gives
        // 65.
        log.realTimePlaying = if (eventType == "20") "" else (_realTimePlay / 1000).toInt().toString()
        log.url = _currentInfo?.url
        log.status = if (_TS == true) tBegin.orEmpty() else ""

        val session = LogCenter.PLAYING_SESSION

        sendLog(log)

        // Reset after every send, starts included, so each stop reports only the span since the
        // latest start.
        _realTimePlay = 0.0
    }

    /**
     * Stores the list and maps each entry to its offset from the first entry in whole seconds,
     * truncated, with the first entry at 0. A null input sets scheduleList to null but keeps the
     * earlier offsets, and RESUME then returns early. An empty list gives empty offsets without
     * reading index 0, since map never calls the lambda.
     */
    fun setScheduleList(input: List<IPTVScheduleEntity>?)
    {
        scheduleList = input
        if (input != null)
        {
            val ret = input.map()
            {
                val firstInTimeInDate: Date  = scheduleList!![0].dateTime

                val diff: Long = it.dateTime.time - firstInTimeInDate.time
                val compareTime = TimeUnit.MILLISECONDS.toSeconds(diff).toDouble()
                compareTime
            }
            scheduleArrayInMilli = ret
        }
    }

}
