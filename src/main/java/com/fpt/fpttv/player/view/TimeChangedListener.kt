/*
 * Relays player time updates into PlayerUIView: onTimeChanged posts each event to the time state,
 * and onChanged, as that state's observer, updates the current sub UI. Work happens only when the
 * whole second changes, refreshing the remaining time, the live state and the progress. For
 * non-live content with incoming info set, it also shows the controls near the end.
 */
package com.fpt.fpttv.player.view

import android.view.View

import androidx.cardview.widget.CardView
import androidx.lifecycle.Observer

import com.bitmovin.player.BitmovinPlayer
import com.bitmovin.player.api.event.data.TimeChangedEvent
import com.bitmovin.player.api.event.listener.OnTimeChangedListener

import kotlin.math.roundToInt

import vn.belvelin.truyenhinh.foxy.R

internal class TimeChangedListener(
    private val runPlayer: BitmovinPlayer,
    private val playerUIView: PlayerUIView,
    private val player: BitmovinPlayer
) : OnTimeChangedListener, Observer<TimeChangedEvent> {

    override fun onTimeChanged(timeChangedEvent: TimeChangedEvent?) {
        // Times before the controls exist are taken once they do: PlayerUITypeObserver observes
        // this state then.
        timeChangedEvent?.let { playerUIView._timeState.postValue(it) }
    }

    override fun onChanged(timeChangedEvent: TimeChangedEvent?) {
        timeChangedEvent?.run {
            // Truncates to whole seconds, so 12.9 becomes 12, and later updates within that second
            // fail the check below.
            val time = time.toInt()
            if (playerUIView.currentPlayingTime != time) {
                playerUIView.currentPlayingTime = time
                // Remaining seconds; for example, duration 600.0 minus current time 596.5 gives
                // 3.5, which is below the 5 checked later.
                playerUIView.timeLeftTemp = player.duration - runPlayer.currentTime
                val duration = Math.max(player.duration.roundToInt(), time)
                if (player.isLive) {
                    // Without mPlayer the shift falls back to 0.0, which lies inside the -15 to 5
                    // window and counts as live.
                    val timeShift = playerUIView.mPlayer?.timeShift ?: 0.0
                    // Counts as live when the time shift is close to the live edge
                    playerUIView.currentUI
                        .updateLiveState(timeShift >= -15 && timeShift <= 5)
                } else {
                    playerUIView.currentUI.updateLiveState(false)
                    // Within the last 5 seconds with incoming info, shows the controls only while
                    // the incoming card is still gone.
                    if (playerUIView._incomingInfo.value != null && playerUIView.timeLeftTemp < 5) {
                        if (playerUIView.findViewById<CardView>(R.id.cvIncoming).visibility == View.GONE) {
                            playerUIView.showUI()
                        }
                    }
                }
                playerUIView.currentUI.updateProgress(time)
            }
        }
    }
}
