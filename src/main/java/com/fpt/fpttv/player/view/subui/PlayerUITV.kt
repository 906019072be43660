/*
 * A TV player control overlay that turns taps on its rewind and forward buttons into batched seek
 * events and mirrors shared state onto its controls. The layout is inflated off the main thread,
 * and every listener and observer is attached only in the inflation callback. Repeated seek taps
 * add to seekCount and restart a 500 ms delayed task. When the taps stop, the task sends one event
 * carrying the total and resets the count. Orientation changes switch the fullscreen, volume,
 * chapter and collapse controls together.
 */
package com.fpt.fpttv.player.view.subui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.asynclayoutinflater.view.AsyncLayoutInflater
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import com.fpt.fpttv.classes.util.extension.invisible
import com.fpt.fpttv.classes.util.extension.visible
import com.fpt.fpttv.player.event.PlayerUIEvent
import kotlinx.android.synthetic.main.player_ui_tv.view.*
import unnamed.PlayerTvStateObserver
import unnamed.PlayerUITVClickListener
import vn.belvelin.truyenhinh.foxy.R

class PlayerUITV @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseSubUI(context, attrs, defStyleAttr), View.OnTouchListener {
    init {
        // The callback runs on the main thread after the constructor has returned, so rewindTask
        // and forwardTask, declared below, are already set when the listeners use them.
        AsyncLayoutInflater(context).inflate(R.layout.player_ui_tv, this) { view, _, _ ->
            view.setLayerType(View.LAYER_TYPE_HARDWARE, null)

            // -1 is MATCH_PARENT, so the inflated layout fills this view in both directions.
            addView(view, -1, -1)

            ivCollapse.run {
                setOnClickListener(PlayerUITVClickListener(0, this@PlayerUITV))
                setOnTouchListener(this@PlayerUITV)
            }
            ivRewind.run {
                setOnClickListener {
                    // Taps count only while the button is visible and not activated. Each tap
                    // hides the opposite button and restarts the 500 ms timer, so the taps
                    // coalesce into one seek.
                    if (!isActivated && it.isVisible) {
                        this@PlayerUITV.ivForward.invisible()
                        taskHandler.removeCallbacks(rewindTask)
                        taskHandler.postDelayed(rewindTask, 500)
                        seekCount--
                        this@PlayerUITV.tvRewind.visible()
                        // seekCount is negative while rewinding, so it is negated for display.
                        // After two taps it is -2, and the label reads "30s".
                        this@PlayerUITV.tvRewind.text = (seekCount * 15).times(-1).toString() + "s"
                    }
                }
                setOnTouchListener(this@PlayerUITV)
            }
            playerLayoutRewind.run {
                setOnClickListener(PlayerUITVClickListener(1, this@PlayerUITV))
                setOnTouchListener(this@PlayerUITV)
            }
            playerLayoutForward.run {
                setOnClickListener(PlayerUITVClickListener(2, this@PlayerUITV))
                setOnTouchListener(this@PlayerUITV)
            }
            ivForward.run {
                setOnClickListener {
                    if (!isActivated && it.isVisible) {
                        this@PlayerUITV.ivRewind.invisible()
                        taskHandler.removeCallbacks(forwardTask)
                        taskHandler.postDelayed(forwardTask, 500)
                        // Three quick taps give seekCount 3 and the label "45s". FORWARD is then
                        // sent once with seekedMulti 3.
                        seekCount++
                        this@PlayerUITV.tvForward.visible()
                        this@PlayerUITV.tvForward.text =(seekCount * 15).toString() +"s"
                    }
                }
                setOnTouchListener(this@PlayerUITV)
            }
            ivFullscreen.run {
                setOnClickListener {
                    // isSelected mirrors orientationState, so the same button toggles between
                    // fullscreen and portrait.
                    if (isSelected) sendAction(PlayerUIEvent.PORTRAIT)
                    else sendAction(PlayerUIEvent.FULLSCREEN)
                }
                setOnTouchListener(this@PlayerUITV)
            }
            ivVolume.run {
                setOnClickListener {
                    if (it.isVisible) {
                        // The activated state picks the event: UNMUTED when activated, MUTED
                        // otherwise.
                        if (ivVolume.isActivated) sendAction(PlayerUIEvent.UNMUTED)
                        else sendAction(PlayerUIEvent.MUTED)
                    }
                }
                setOnTouchListener(this@PlayerUITV)
            }
            tvChapter.run {
                setOnClickListener(PlayerUITVClickListener(3, this@PlayerUITV))
                setOnTouchListener(this@PlayerUITV)
            }
            tvLive.run {
                setOnClickListener(PlayerUITVClickListener(4, this@PlayerUITV))
                setOnTouchListener(this@PlayerUITV)
            }

            liveState.observeForever {
            }
            volumeState.observeForever(PlayerTvStateObserver(0, this))
            timeShiftState.observeForever(PlayerTvStateObserver(1, this))
            hasShiftState.observeForever(PlayerTvStateObserver(2, this))
            orientationState.observeForever {
                // A true value selects the fullscreen button, hides the volume button, shows the
                // chapter label and shows the collapse button.
                ivFullscreen.isSelected = it
                ivVolume.isInvisible = it
                tvChapter.isVisible = it
                ivCollapse.isGone = !it
            }
        }

    }

    /**
     * Net number of 15-second steps in the current tap burst: negative for rewind, positive for
     * forward.
     */
    private var seekCount = 0

    private val rewindTask = Runnable {
        tvRewind.invisible()
        // REWIND is sent only when time shift is active, and only this branch shows the forward
        // button again. Otherwise REQUEST_SHIFT carries the same count.
        if (timeShiftState.value == true) {
            ivForward.visible()
            sendAction(PlayerUIEvent.REWIND.apply {
                seekedMulti = seekCount
            })
        } else {
            sendAction(PlayerUIEvent.REQUEST_SHIFT.apply {
                seekedMulti = seekCount
            })
        }
        seekCount = 0
    }

    private val forwardTask = Runnable {
        tvForward.invisible()
        ivRewind.visible()
        sendAction(PlayerUIEvent.FORWARD.apply { seekedMulti = seekCount })
        seekCount = 0
    }

    override fun updateEndTime(endTimeSecond: Double) {

    }

    override fun updateProgress(progressSecond: Int) {

    }

    override fun updateLiveState(isLive: Boolean) {
        // postValue lets this be called from any thread. Observers receive the value later on the
        // main thread.
        liveState.postValue(isLive)
    }
}
