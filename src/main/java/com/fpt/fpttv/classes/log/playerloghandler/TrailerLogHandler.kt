/*
 * Logs trailer start, resume, pause and stop events, measuring play time as the difference between
 * two player positions. onActionReceived maps each event to a log id and passes the event's
 * currentTime to sendLog, which updates the start or end position and builds the record from those
 * values plus the fields set on SOURCE_LOADED. STOP logs and then clears the info, so a new
 * SOURCE_LOADED is needed before the next trailer's logs carry item data.
 */
package com.fpt.fpttv.classes.log.playerloghandler

import com.fpt.fpttv.classes.log.LogCenter
import com.fpt.fpttv.classes.log.sendLog
import com.fpt.fpttv.data.model.entity.LogDataInfo
import com.fpt.fpttv.player.event.PlayerEvent
import com.fpt.fpttv.player.loghandler.BaseLogHandler

class TrailerLogHandler : BaseLogHandler<LogDataInfo>() {
    /**
     * Positions are whole units truncated from currentTime, and each stays -1 until an event first
     * sets it.
     */
    var _startTime = -1
    var _realTimePlay = -1
    var _elapsedTime = -1
    var _duration = -1

    override fun onActionReceived(event: PlayerEvent) {
        var s =  "$event\n"
        s += "Time: ${event.currentTime}"
        when (event) {
            // Start movie
            PlayerEvent.PLAY -> {
                sendLog("14", event.currentTime)
            }
            // Resume movie
            PlayerEvent.RESUME,
            PlayerEvent.NEXT_ITEM -> {
                // NEXT_ITEM is logged as a resume, which restarts the measured span at the new
                // position.
                sendLog("17", event.currentTime)
            }
            // Pause movie
            PlayerEvent.PAUSE -> {
                sendLog("16", event.currentTime)
            }
            // Set next Trailer
            PlayerEvent.SOURCE_LOADED -> {
                _currentInfo = _nextInfo
                // If a second SOURCE_LOADED arrives without new next info, _currentInfo
                // becomes null.
                _nextInfo = null
                if (_currentInfo != null) {
                    _mainMenuId = _currentInfo!!.menuId
                    _screen = _currentInfo!!.previousScreen
                    _itemId = _currentInfo!!.itemId
                    _url = _currentInfo!!.url
                }
                // Truncates rather than rounds, so a maxDuration of 95.9 becomes 95.
                _duration = event.maxDuration.toInt()
            }
            // Stop and clear Trailer
            PlayerEvent.STOP -> {
                sendLog("15", event.currentTime)
                super.clearInfo()
                _currentInfo = null
            }
            else -> {}
        }
    }

    fun sendLog(eventType: String, cTime: Double) {
        val log = LogCenter.createLog()

        log.logId = eventType
        log.appName = "DETAIL"
        // Taken from the info's menuId on SOURCE_LOADED.
        log.mainMenuId = _mainMenuId
        log.screen = _screen
        log.event = when (eventType) {
            "14" -> "StartTrailer"
            "15" -> "StopTrailer"
            "17" -> "ResumeTrailer"
            "16" -> "PauseTrailer"
            else -> ""
        }
        log.itemId = _itemId
        log.itemName = _currentInfo?.itemName
        log.chapterId = _currentInfo?.chapterId

        when (eventType) {
            "14" -> {
                // Start and resume both move the anchor, so each pause or stop reports only the
                // span since the latest of them.
                _startTime = cTime.toInt()

                log.duration = _duration.toString()
                log.startTime = _startTime.toString()
            }
            "15" -> {
                _elapsedTime = cTime.toInt()
                // For example, a start at 12.7 is stored as 12 and a stop at 40.2 as 40, which
                // gives 28.
                _realTimePlay = _elapsedTime - _startTime

                log.duration = _duration.toString()
                log.startTime = _startTime.toString()
                log.realTimePlaying = _realTimePlay.toString()
                log.elapsedTimePlaying = _elapsedTime.toString()
            }
            "17" -> {
                _startTime = cTime.toInt()

                log.duration = _duration.toString()
                log.startTime = _startTime.toString()
            }
            "16" -> {
                _elapsedTime = cTime.toInt()
                _realTimePlay = _elapsedTime - _startTime

                log.duration = _duration.toString()
                log.startTime = _startTime.toString()
                log.realTimePlaying = _realTimePlay.toString()
                log.elapsedTimePlaying = _elapsedTime.toString()
            }
        }

        log.url = _url
        // Folder comes from the info's type, while chapterId comes from the info directly.
        log.folder = _currentInfo?.type

        sendLog(log)
    }
}
