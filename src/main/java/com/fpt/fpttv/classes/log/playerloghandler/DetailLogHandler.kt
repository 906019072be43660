/*
 * Turns player events for on-demand and live content into analytics logs, tracking play state and
 * how much content time was watched. onActionReceived updates the play, pause and next-chapter
 * flags and the time anchors from each event's currentTime, then calls sendLog, which builds one
 * record from those fields plus the current info inherited from BaseLogHandler. SOURCE_LOADED has
 * to arrive before playback so the item, screen, URL and duration are set, and SOURCE_UNLOAD
 * clears them. Live content uses its own start and stop log ids and reports the watched span only
 * on stop.
 */
package com.fpt.fpttv.classes.log.playerloghandler

import com.fpt.fpttv.classes.log.LogCenter
import com.fpt.fpttv.classes.log.sendLog
import com.fpt.fpttv.data.model.entity.LogDataInfo
import com.fpt.fpttv.player.event.PlayerEvent
import com.fpt.fpttv.player.loghandler.BaseLogHandler
import kotlin.math.roundToInt

class DetailLogHandler : BaseLogHandler<LogDataInfo>() {
    var _isPlayed = false
    var _isPaused = false
    var _isNextChapter = false
    /**
     * Content position where the last PLAY began, sent as startTime in every on-demand log.
     */
    var _startTime: Double = 0.0
    /**
     * Watched span accumulated since PLAY: each pause or stop adds the distance from _seekTime to
     * the current position, and RESUME does not reset it.
     */
    var _realTimePlay: Double = 0.0
    var _elapsedTime: Double = 0.0
    /**
     * Anchor that the next pause or stop measures from, moved by PLAY, RESUME and SEEK.
     */
    var _seekTime: Double = 0.0
    /**
     * Stays -1 until a SOURCE_LOADED sets it, and is sent as the literal string "-1" before then.
     */
    var _duration = -1

    override fun onActionReceived(event: PlayerEvent) {
        var s =  "$event\n"
        s += "Time: ${event.currentTime}"

        when (event) {
            // Start movie
            PlayerEvent.PLAY -> {
                _isPlayed = true
                _isPaused = false
                _startTime = event.currentTime.toDouble()
                _seekTime = event.currentTime.toDouble()
                _realTimePlay = 0.0
                if (_currentInfo?.isLive == true) {
                    sendLog("22")
                } else {
                    // A NEXT_ITEM before this play makes the start log "18" instead of
                    // "14". The flag is cleared here, so it affects only one start.
                    if (_isNextChapter) {
                        sendLog("18")
                        _isNextChapter = false
                    } else {
                        sendLog("14")
                    }
                }
            }
            // Pause movie
            PlayerEvent.PAUSE -> {
                if (_isPlayed) {
                    _isPaused = true
                    _elapsedTime = event.currentTime.toDouble()
                    // For example, PLAY at 100 and PAUSE at 130 add 30, and _elapsedTime keeps
                    // 130.
                    _realTimePlay += (_elapsedTime - _seekTime)

                    if (_currentInfo?.isLive == true) {
                        sendLog("23")
                    } else {
                        sendLog("16")
                    }
                }
            }
            // Resume movie
            PlayerEvent.RESUME -> {
                // The anchor moves even without an earlier pause, but only a paused player sends a
                // resume log.
                _seekTime = event.currentTime.toDouble()

                if (_isPaused) {
                    _isPaused = false

                    if (_currentInfo?.isLive == true) {
                        sendLog("22")
                    } else {
                        sendLog("17")
                    }
                }
            }
            PlayerEvent.SEEK -> {
                // Only moves the anchor, with no log, so the next pause or stop measures from the
                // new position.
                _seekTime = event.currentTime.toDouble()
            }
            // Error movie
            PlayerEvent.ERROR,
            // Stop movie
            PlayerEvent.STOP -> {
                // ERROR is handled like STOP, and clearing _isPlayed limits this to one stop log
                // per play.
                if (_isPlayed) {
                    _isPlayed = false

                    // When paused, the span up to the pause was already added, so adding it again
                    // would count it twice; _elapsedTime keeps the pause position.
                    if (!_isPaused) {
                        _elapsedTime = event.currentTime.toDouble()
                        _realTimePlay += (_elapsedTime - _seekTime)
                    }

                    if (_currentInfo?.isLive == true) {
                        sendLog("23")
                    } else {
                        sendLog("15")
                    }
                }
            }
            PlayerEvent.NEXT_ITEM -> {
                _isNextChapter = true
            }
            // Set next movie
            PlayerEvent.SOURCE_LOADED -> {
                _currentInfo = _nextInfo

                if (_currentInfo != null) {
                    // The main menu id comes from the info's type here, while sendLog takes the
                    // app id from menuId.
                    _mainMenuId = _currentInfo!!.type
                    _screen = _currentInfo!!.previousScreen
                    _itemId = _currentInfo!!.itemId
                    _url = _currentInfo!!.url
                }

                // Rounded to the nearest whole unit, for example 5399.6 becomes 5400.
                _duration = event.maxDuration.roundToInt()
            }
            // Init movie
            PlayerEvent.SOURCE_UNLOAD -> {
                super.clearInfo()
                _currentInfo = null
            }
            else -> {}
        }
    }

    fun sendLog(eventType: String) {
        val log = LogCenter.createLog()

        log.logId = eventType
        log.appName = if (_currentInfo?.isLive == true) "LIVE" else "DETAIL"
        log.appId = _currentInfo?.menuId

        log.screen = _screen
        log.mainMenuId = _mainMenuId
        // Log ids outside this table get an empty event name.
        log.event = when (eventType) {
            "14" -> "StartMovie"
            "15" -> "StopMovie"
            "17" -> "ResumeMovie"
            "16" -> "PauseMovie"
            "22" -> "StartLiveShow"
            "23" -> "StopLiveShow"
            "18" -> "NextMovie"
            else -> ""
        }

        log.itemId = _itemId
        log.itemName = _currentInfo?.itemName

        log.url = _url

        // Live logs carry paid status and the show's start and end times, and on-demand logs carry
        // chapter and folder instead.
        if (eventType == "22" || eventType == "23") {
            log.status = if (_currentInfo?.isPaid == true) "1" else "0"
        } else {
            log.chapterId = _currentInfo?.chapterId
            log.folder = _currentInfo?.category
        }

        if (eventType == "22" || eventType == "23") {
            log.startTime = _currentInfo?.startTime
            log.duration = _currentInfo?.endTime
        }

        // Pause and stop also send the watched span and last position, rounded, so a _realTimePlay
        // of 29.6 is sent as 30.
        when (eventType) {
            "14" -> {
                log.duration = _duration.toString()
                log.startTime = _startTime.roundToInt().toString()
            }
            "15" -> {
                log.duration = _duration.toString()
                log.startTime = _startTime.roundToInt().toString()
                log.realTimePlaying = _realTimePlay.roundToInt().toString()
                log.elapsedTimePlaying = _elapsedTime.roundToInt().toString()
            }
            "17" -> {
                log.duration = _duration.toString()
                log.startTime = _startTime.roundToInt().toString()
            }
            "16" -> {
                log.duration = _duration.toString()
                log.startTime = _startTime.roundToInt().toString()
                log.realTimePlaying = _realTimePlay.roundToInt().toString()
                log.elapsedTimePlaying = _elapsedTime.roundToInt().toString()
            }
            "23" -> {
                log.realTimePlaying = _realTimePlay.roundToInt().toString()
            }
        }

        // Passes the filled record to the sendLog imported from the log package, which takes a log
        // object rather than a log id.
        sendLog(log)
    }
}
