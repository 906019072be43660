/*
 * Turns player events into start ("14") and stop ("15") playback logs for a locally stored
 * chapter. SOURCE_LOADED promotes the queued info to current and takes its chapter. PLAY records
 * the wall-clock start time and sends a start log. SOURCE_UNLOAD and EXIT_FULLSCREEN set flags
 * that let the next STOP send a stop log, and the fullscreen case also ends the playing session.
 * The chapter, duration and timings are shared state that sendLog reads.
 */
package com.fpt.fpttv.ui.player

import com.fpt.fpttv.classes.base.BaseDaggerActivity_MembersInjector
import com.fpt.fpttv.classes.log.LogCenter
import com.fpt.fpttv.data.model.entity.OfflinePlayerLogHandlerInfo
import com.fpt.fpttv.player.event.PlayerEvent
import com.fpt.fpttv.player.loghandler.BaseLogHandler
import com.fpt.fpttv.ui.offline.LocalChapter

import kotlin.math.roundToInt

class OfflinePlayerLogHandler : BaseLogHandler<OfflinePlayerLogHandlerInfo>() {

    private var _startTime = 0.0
    private var _realTimePlay = 0.0
    private var stop = false
    private var stopSession = false
    private lateinit var data: LocalChapter
    private lateinit var maxDur: String

    override fun onActionReceived(event: PlayerEvent) {
        when (event) {
            PlayerEvent.PLAY -> {
                _startTime = System.currentTimeMillis().toDouble()
                // The rounded player duration becomes the logged duration, for example 5399.6
                // gives "5400". sendLog reads data, so a chapter must have been loaded before
                // PLAY.
                maxDur = event.maxDuration.roundToInt().toString()
                sendLog(
                    "14",
                    0.0
                )
                // Clears the unload flag, so a STOP before the next unload sends nothing.
                stop = false
            }
            PlayerEvent.STOP -> {
                // A stop log is sent only after a source unload or fullscreen exit, and only for a
                // chapter that was loaded (none is when the licence check stops playback first);
                // otherwise STOP is ignored.
                if ((stop || stopSession) && ::data.isInitialized) {
                    // Wall-clock seconds since PLAY, for example 90000 ms elapsed gives 90.0.
                    _realTimePlay = (System.currentTimeMillis() - _startTime) / 1000
                    maxDur = event.maxDuration.roundToInt().toString()
                    sendLog(
                        "15",
                        event.currentTime.toDouble()
                    )
                    if (stopSession)
                        LogCenter.destroyPlayingSession()
                }
            }
            PlayerEvent.SOURCE_UNLOAD -> {
                stop = true
            }
            PlayerEvent.EXIT_FULLSCREEN -> {
                stopSession = true
            }
            PlayerEvent.SOURCE_LOADED -> {
                _currentInfo = _nextInfo
                _nextInfo = null
                val info = _currentInfo
                if (info != null) {
                    // An info without a chapter leaves the session state untouched
                    data = info.dataChapter ?: return
                }
                // Reached only when there is no info or the info has a chapter. It clears the
                // fullscreen flag so the new source's stop log does not end the session.
                stopSession = false
            }
            else -> {}
        }
    }

    fun sendLog(
        eventType: String,
        currentTime: Double
    ) {
        val logData = LogCenter.createLog().apply {
            appName = "DETAIL"
            appId = data.detailMenuID
            this.logId = eventType
            screen = "D2GDetail"
            event = if (eventType == "14") "StartMovie" else "StopMovie"
            itemId = data.collectionID
            itemName = data.name
            chapterId = data.id
            startTime = data.lastPlayTime.toString()
            // A start log reports the chapter's last play time, while a stop log reports the
            // player's current position.
            elapsedTimePlaying = if (eventType == "14") startTime else currentTime.toString()
            // Real play time is filled only for stop logs and is empty on start logs.
            this.realTimePlaying = if (eventType == "15") _realTimePlay.toString() else ""
            duration = maxDur
        }
        BaseDaggerActivity_MembersInjector.sendLog(logData)
    }
}
