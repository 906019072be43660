/*
 * A VOD control overlay built from a layout that is inflated off the main thread. Every listener
 * and observer is wired in the inflate callback, so nothing responds until that callback has run.
 * Taps go to this view's touch handling and to click listeners that send actions; rewind and
 * forward taps are batched into one action through taskHandler. State comes in through LiveData:
 * the volume, seeking, chapter, next-chapter, setting and orientation states, plus this view's own
 * progress and end times, which set the 15-second limits on the skip buttons.
 */
package com.fpt.fpttv.player.view.subui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.asynclayoutinflater.view.AsyncLayoutInflater
import androidx.lifecycle.MutableLiveData
import com.fpt.fpttv.classes.util.UISchedule
import com.fpt.fpttv.classes.util.extension.invisible
import com.fpt.fpttv.classes.util.extension.visible
import com.fpt.fpttv.player.event.PlayerUIEvent
import kotlinx.android.synthetic.main.player_ui_vod.view.*
import unnamed.ChapterViewVisibilityToggle
import unnamed.NextChapterViewVisibilityToggle
import unnamed.PlayerUIVODClickListener
import unnamed.PlayerUIVODObserver
import unnamed.SettingViewVisibilityToggle
import vn.belvelin.truyenhinh.foxy.R

/**
 * Controls of a VOD title: rewind/forward in 15 s taps, volume, fullscreen, and in fullscreen the
 * bottom row with the chapter list, next chapter and settings.
 */
class PlayerUIVOD @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseSubUI(context, attrs, defStyleAttr) {

    /**
     * Written with postValue, so updateProgress and updateEndTime can be called from any thread;
     * their observers run on the main thread.
     */
    private val progressTimeState = MutableLiveData<Int>()
    private val endTimeState = MutableLiveData<Double>()

    init {
        // The callback runs on the main thread after the constructor has returned, so the fields
        // declared below init are already set when it uses them.
        AsyncLayoutInflater(context).inflate(R.layout.player_ui_vod, this) { view, _, _ ->
            view.setLayerType(View.LAYER_TYPE_HARDWARE, null)
            addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)

            // Each button gets its own PlayerUIVODClickListener, told apart by the number, and
            // this view as its touch listener.
            tvSetting.setOnClickListener(PlayerUIVODClickListener(0, this))
            tvSetting.setOnTouchListener(this)
            tvNextChapter.setOnClickListener(PlayerUIVODClickListener(1, this))
            tvNextChapter.setOnTouchListener(this)
            ivVolume.setOnClickListener(PlayerUIVODClickListener(4, this))
            ivVolume.setOnTouchListener(this)
            tvChapter.setOnClickListener(PlayerUIVODClickListener(7, this))
            tvChapter.setOnTouchListener(this)

            ivRewind.setOnClickListener {
                // Activated (within 15 s of the start) or hidden buttons ignore taps.
                if (it.isActivated || it.visibility != View.VISIBLE) return@setOnClickListener
                // Forward is hidden while a rewind burst is pending, so the two directions never
                // mix in seekCount; rewindTask shows it again.
                ivForward.invisible()
                // A burst of taps becomes one rewind sent 500 ms after the last tap.
                taskHandler.removeCallbacks(rewindTask)
                // Example: taps at 0, 300 and 600 ms each restart the delay, so a single REWIND
                // with seekedMulti -3 goes out at 1100 ms. The decrement comes after postDelayed
                // safely, because the task runs later on this same thread.
                taskHandler.postDelayed(rewindTask, 500)
                seekCount--
            }
            ivRewind.setOnTouchListener(this)
            ivForward.setOnClickListener {
                if (it.isActivated || it.visibility != View.VISIBLE) return@setOnClickListener
                ivRewind.invisible()
                taskHandler.removeCallbacks(forwardTask)
                taskHandler.postDelayed(forwardTask, 500)
                seekCount++
            }
            ivForward.setOnTouchListener(this)

            ivFullscreen.setOnClickListener {
                // isSelected mirrors orientationState, so a selected button asks for portrait.
                if (ivFullscreen.isSelected) sendAction(PlayerUIEvent.PORTRAIT)
                else sendAction(PlayerUIEvent.FULLSCREEN)
            }
            ivFullscreen.setOnTouchListener(this)

            // These observers are registered only inside the callback. A value posted before
            // inflation is still delivered, because LiveData hands its latest value to a new
            // observer.
            volumeState.observeForever(PlayerUIVODObserver(0, this))
            seekingState.observeForever(PlayerUIVODObserver(1, this))

            chapterState.observeForever {
                // The change is not applied here; it is queued through UISchedule with 0 for true
                // and 1 for false.
                UISchedule.submitJob(ChapterViewVisibilityToggle(if (it) 0 else 1, this))
            }
            nextChapterState.observeForever {
                UISchedule.submitJob(NextChapterViewVisibilityToggle(if (it) 0 else 1, this))
            }
            settingState.observeForever {
                UISchedule.submitJob(SettingViewVisibilityToggle(if (it) 0 else 1, this))
            }

            progressTimeState.observeForever {
                // A null progress counts as 0.
                progressTimeSecond = it ?: 0
                // Both time observers recompute both buttons, so the limits hold whichever value
                // changes.
                updateSkipButtons()
            }
            endTimeState.observeForever {
                endTimeSecond = it ?: 0.0
                updateSkipButtons()
            }

            orientationState.observeForever { isFullscreen ->
                ivFullscreen.isSelected = isFullscreen
                // Fullscreen shows the bottom feature row in place of the volume icon.
                ivVolume.visibility = if (isFullscreen) View.INVISIBLE else View.VISIBLE
                layoutBottomFeature.visibility = if (isFullscreen) View.VISIBLE else View.GONE
            }
        }
    }

    /**
     * Taps in the pending burst: negative for rewind, positive for forward, reset once sent.
     */
    private var seekCount = 0
    /**
     * Both start at 0, so until an end time arrives forward stays activated (0 - 0 < 15).
     */
    private var progressTimeSecond = 0
    private var endTimeSecond = 0.0

    private val rewindTask = Runnable {
        ivForward.visible()
        // seekedMulti is written onto the event just before it is sent, so the listener reads this
        // burst's count. The count is then reset for the next burst.
        sendAction(PlayerUIEvent.REWIND.apply { seekedMulti = seekCount })
        seekCount = 0
    }

    private val forwardTask = Runnable {
        ivRewind.visible()
        sendAction(PlayerUIEvent.FORWARD.apply { seekedMulti = seekCount })
        seekCount = 0
    }

    // Skipping is blocked within 15 s of either end: activated buttons ignore taps.
    private fun updateSkipButtons() {
        // Example: at 10 s rewind is activated. With an end of 600 s and progress 590, 10 s
        // remain, which is under 15, so forward is activated. toInt drops the fraction, so an end
        // of 600.9 counts as 600.
        ivRewind.isActivated = progressTimeSecond < 15
        ivForward.isActivated = endTimeSecond.toInt() - progressTimeSecond < 15
    }

    /**
     * Hides the controls during a seek and never shows them again itself. A null orientation
     * counts as portrait, and only then is the volume icon hidden, because fullscreen already
     * keeps it invisible.
     */
    fun hideUIWhenSeeking(hideProgress: Boolean) {
        layoutBasicControl.invisible()
        ivFullscreen.invisible()
        if (orientationState.value != true) {
            ivVolume.invisible()
        }
        if (hideProgress) layoutControl.invisible()
    }

    override fun setHaveChapter(isHaveChapter: Boolean) {
        // postValue makes this callable from any thread; the chapterState observer then queues the
        // visibility change.
        chapterState.postValue(isHaveChapter)
    }

    override fun updateEndTime(endTimeSecond: Double) {
        endTimeState.postValue(endTimeSecond)
    }

    override fun updateProgress(progressSecond: Int) {
        progressTimeState.postValue(progressSecond)
    }
}
