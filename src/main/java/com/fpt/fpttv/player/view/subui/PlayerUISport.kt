/*
 * Builds the sport player control overlay. It inflates its layout off the main thread, wires its
 * buttons to send PlayerUIEvent actions, and drives the seek bar, time labels and thumbnail
 * preview. Callers push the end time, progress and chapter flag through the overriding setters,
 * which post to LiveData. Observers registered after inflation copy those values into the views on
 * the main thread. End time and progress may arrive in either order, so two wait flags hold back
 * the seek bar and progress label until the end time is known. Rewind and forward taps are batched
 * into one event by a delayed task, and dragging the seek bar emits START_SEEKING, then SEEKING
 * while the thumb moves, then SEEK and END_SEEKING.
 */
package com.fpt.fpttv.player.view.subui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.asynclayoutinflater.view.AsyncLayoutInflater
import androidx.lifecycle.MutableLiveData
import com.fpt.fpttv.classes.util.ImageUtil
import com.fpt.fpttv.classes.util.extension.gone
import com.fpt.fpttv.classes.util.extension.invisible
import com.fpt.fpttv.classes.util.extension.visible
import com.fpt.fpttv.player.event.PlayerUIEvent
import com.fpt.fpttv.player.util.StringUtil
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import kotlinx.android.synthetic.main.player_ui_sport.view.*
import unnamed.PlayerSportClickListener
import vn.belvelin.truyenhinh.foxy.R

class PlayerUISport @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseSubUI(context, attrs, defStyleAttr) {

    /**
     * Inputs posted by the public setters, in seconds; the end time is kept as a Double and
     * truncated where it is used.
     */
    private val progressTimeState = MutableLiveData<Int>()
    private val endTimeState = MutableLiveData<Double>()
    private val thumbnailsUrlState = MutableLiveData<String>()

    init {
        // The synthetic view references exist only after this callback runs, so every listener and
        // observer is set up inside it. LiveData hands the latest posted value to an observer when
        // it is added, so setter calls made before inflation finishes are still applied, though
        // only the last one per state.
        AsyncLayoutInflater(context)
                .inflate(R.layout.player_ui_sport, this, object : AsyncLayoutInflater.OnInflateFinishedListener {
                    override fun onInflateFinished(view: View, resid: Int, parent: ViewGroup?) {
                        view.setLayerType(View.LAYER_TYPE_HARDWARE, null)
                        addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)

                        // The integer passed to PlayerSportClickListener differs per view, and
                        // each of these views also forwards its touches to this overlay.
                        ivCollapse.setOnClickListener(PlayerSportClickListener(1, this@PlayerUISport))
                        ivCollapse.setOnTouchListener(this@PlayerUISport)

                        ivClose.setOnClickListener(PlayerSportClickListener(2, this@PlayerUISport))
                        ivClose.setOnTouchListener(this@PlayerUISport)

                        ivVolume.setOnClickListener {
                            // The icon's activated state mirrors volumeState (see its observer),
                            // so a tap asks for the opposite of the current state.
                            if (ivVolume.isActivated) {
                                sendAction(PlayerUIEvent.UNMUTED)
                            } else {
                                sendAction(PlayerUIEvent.MUTED)
                            }
                        }
                        ivVolume.setOnTouchListener(this@PlayerUISport)

                        ivFullscreen.setOnClickListener {
                            // isSelected is set from orientationState, so a tap in fullscreen asks
                            // for portrait and a tap in portrait asks for fullscreen.
                            if (ivFullscreen.isSelected) {
                                sendAction(PlayerUIEvent.PORTRAIT)
                            } else {
                                sendAction(PlayerUIEvent.FULLSCREEN)
                            }
                        }
                        ivFullscreen.setOnTouchListener(this@PlayerUISport)

                        ivRewind.setOnClickListener {
                            // Activated means fewer than 15 seconds have played (set in the
                            // progress observer). The button is also invisible while a forward
                            // batch is pending, so taps in either case are ignored.
                            if (it.isActivated || it.visibility != View.VISIBLE) {
                                return@setOnClickListener
                            }
                            // Hiding forward keeps seekCount from mixing both directions until
                            // rewindTask shows it again.
                            ivForward.invisible()
                            // Repeated taps are collected and sent as one rewind after a short pause
                            taskHandler.removeCallbacks(rewindTask)
                            taskHandler.postDelayed(rewindTask, 500)
                            // Example: three taps, each within 500 ms of the last, leave seekCount
                            // at -3 and the label at "45s". rewindTask then sends REWIND with
                            // seekedMulti -3.
                            seekCount--
                            tvRewind.run {
                                text = "${seekCount * -15}s"
                                visible()
                            }
                        }
                        ivRewind.setOnTouchListener(this@PlayerUISport)

                        playerLayoutRewind.setOnClickListener(PlayerSportClickListener(3, this@PlayerUISport))
                        playerLayoutRewind.setOnTouchListener(this@PlayerUISport)

                        playerLayoutForward.setOnClickListener(PlayerSportClickListener(4, this@PlayerUISport))
                        playerLayoutForward.setOnTouchListener(this@PlayerUISport)

                        ivForward.setOnClickListener {
                            // Activated means fewer than 15 seconds remain before the end time.
                            // For example, an end of 125 s and a position of 115 s give a remain
                            // of 10, so taps do nothing.
                            if (it.isActivated || it.visibility != View.VISIBLE) {
                                return@setOnClickListener
                            }
                            ivRewind.invisible()
                            // Repeated taps are collected and sent as one forward after a short pause
                            taskHandler.removeCallbacks(forwardTask)
                            taskHandler.postDelayed(forwardTask, 500)
                            // Two quick taps give seekCount 2 and the label "30s".
                            seekCount++
                            tvForward.run {
                                text = "${seekCount * 15}s"
                                visible()
                            }
                        }
                        ivForward.setOnTouchListener(this@PlayerUISport)

                        tvChapter.setOnClickListener(PlayerSportClickListener(5, this@PlayerUISport))
                        tvChapter.setOnTouchListener(this@PlayerUISport)

                        tvNextChapter.setOnClickListener(PlayerSportClickListener(0, this@PlayerUISport))
                        tvNextChapter.setOnTouchListener(this@PlayerUISport)

                        seekProgress.setOnSeekBarChangeListener(object :
                            SeekBar.OnSeekBarChangeListener {
                            override fun onProgressChanged(
                                seekBar: SeekBar?,
                                progress: Int,
                                fromUser: Boolean
                            ) {
                                // The progress observer moves the bar only while not seeking, so
                                // this guard keeps those programmatic changes from emitting
                                // SEEKING.
                                if (!isSeeking) return
                                tempProgressMs = progress
                                handleTvSeekingProgress(progress, seekBar!!.max)
                                sendAction(PlayerUIEvent.SEEKING.apply { currentTime = progress.toDouble() })
                            }

                            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                                sendAction(PlayerUIEvent.START_SEEKING)
                                isSeeking = true

                                hideUIWhenSeeking(false)

                                // Records the padded track ends of the seek bar and the thumbnail
                                // box start, so handleTvSeekingProgress can map a progress
                                // fraction onto an x position.
                                sX = seekProgress.x + progressPadding
                                thumbnailsX = sX - thumbnailsWidth / 2

                                eX = seekProgress.right - progressPadding
                                dX = eX - sX

                                // Places the preview at the current playback position before the
                                // thumb has moved.
                                handleTvSeekingProgress(progressTimeSecond * 1000, seekBar!!.max)
                                layoutThumbnails.visible()
                            }

                            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                                if (isSeeking) {
                                    seekBar?.run {
                                        tempProgressMs = progress
                                    }

                                }
                                // The seek target is sent in milliseconds, the unit of the bar's
                                // max and progress, before END_SEEKING is announced.
                                sendAction(PlayerUIEvent.SEEK.apply { seekedValue = tempProgressMs.toDouble() })
                                sendAction(PlayerUIEvent.END_SEEKING)
                                isSeeking = false
                                // Restores the views hidden by hideUIWhenSeeking. The volume icon
                                // stays hidden in fullscreen, matching the orientation observer.
                                layoutBasicControl.visible()
                                layoutControl.visible()
                                ivFullscreen.visible()
                                if (orientationState.value != true) {
                                    ivVolume.visible()
                                }
                                layoutThumbnails.gone()
                            }

                        })
                        seekProgress.setOnClickListener {  }

                        //region OBSERVERS

                        thumbnailsUrlState.observeForever {
                            if (!it.isNullOrBlank()) {
                                // Loads the preview image as a Bitmap. The previous bitmap is
                                // recycled before it is replaced, so it must not be drawn anywhere
                                // else.
                                ImageUtil.get("Default").load(it).into(object : Target{
                                    override fun onBitmapLoaded(
                                        bitmap: Bitmap?,
                                        from: Picasso.LoadedFrom?
                                    ) {
                                        thumbnailBitmap?.recycle()
                                        thumbnailBitmap =  bitmap
                                    }

                                    override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {

                                    }

                                    override fun onPrepareLoad(placeHolderDrawable: Drawable?) {

                                    }

                                })
                            }
                        }

                        volumeState.observeForever {
                            ivVolume.isActivated = it
                        }

                        endTimeState.observeForever {
                            endTimeSecond = it
                            // Example: an end time of 125.7 gives endSecond 125, so the bar's max
                            // becomes 125000 ms and the end label shows 125 seconds.
                            val endSecond = it.toInt()

                            tvEndTime.text = StringUtil.secondToTimeString(endSecond)

                            seekProgress.max = endSecond * 1000

                            // Applies a progress value that arrived before the bar's max was set.
                            // Without this, the bar would stay put until the next change of
                            // second, because the progress observer skips repeated values.
                            if (isWaitForUpdateSeekbar) {
                                isWaitForUpdateSeekbar = false
                                seekProgress.progress = progressTimeSecond * 1000
                            }

                            if (isWaitForUpdateProgress) {
                                isWaitForUpdateProgress = false
                                tvProgress.text = StringUtil.secondToTimeString(progressTimeSecond)
                            }
                        }

                        chapterState.observeForever {
                            tvChapter.visibility = if(it) View.VISIBLE else View.GONE
                        }

                        nextChapterState.observeForever {
                            tvNextChapter.visibility = if(it) View.VISIBLE else View.GONE
                        }

                        progressTimeState.observeForever {
                            val timeSec = it ?: 0
                            // A repeated second is ignored, so nothing below runs again for the
                            // same position.
                            if (progressTimeSecond == timeSec) return@observeForever
                            progressTimeSecond = timeSec

                            // Playback updates leave the bar alone while the user is dragging, so
                            // the thumb is not pulled from under their finger.
                            if (!isSeeking) {
                                seekProgress.post {
                                    // A max of 100 means the end time has not been applied yet
                                    if (seekProgress.max == 100) {
                                        isWaitForUpdateSeekbar = true
                                    } else {
                                        seekProgress.progress = timeSec * 1000
                                    }
                                }
                            }
                            // 0.0 is the initial end time, meaning none has been received yet; the
                            // endTimeState observer fills in the label later.
                            if (endTimeSecond == 0.0) {
                                isWaitForUpdateProgress = true
                            } else {
                                tvProgress.text = StringUtil.secondToTimeString(timeSec)
                            }

                            val endSec = endTimeSecond.toInt()
                            val remain = endSec - timeSec

                            // Example: at 10 s rewind is activated and its taps are ignored; at 20
                            // s it is not.
                            ivRewind.isActivated = timeSec < 15
                            ivForward.isActivated = remain < 15 || false
                        }

                        orientationState.observeForever { isFullscreen ->
                            ivFullscreen.isSelected = isFullscreen
                            // Fullscreen shows the bottom feature bar and the collapse and close
                            // icons and hides the volume icon; portrait does the reverse.
                            ivVolume.visibility = if (isFullscreen) View.INVISIBLE else View.VISIBLE
                            layoutBottomFeature.visibility = if (isFullscreen) View.VISIBLE else View.GONE
                            ivCollapse.visibility = if (isFullscreen) View.VISIBLE else View.GONE
                            ivClose.visibility = if (isFullscreen) View.VISIBLE else View.GONE
                        }

                        //endregion

                    }

                })
    }

    /**
     * Net tap count of the pending batch: negative for rewind, positive for forward. It is reset
     * to 0 once the batch is sent.
     */
    private var seekCount = 0
    private var isSeeking = false

    /**
     * Last playback position in whole seconds, also used to place the preview when a drag starts.
     */
    private var progressTimeSecond = 0
    private var endTimeSecond = 0.0
    /**
     * Most recent dragged position in milliseconds, sent as the SEEK value.
     */
    private var tempProgressMs = 0

    /**
     * Set when progress arrives before the end time; the endTimeState observer clears these flags
     * and applies the held value.
     */
    private var isWaitForUpdateProgress = false
    private var isWaitForUpdateSeekbar = false

    /**
     * Runs 500 ms after the last rewind tap. It shows the forward button again and sends the
     * accumulated count.
     */
    private var rewindTask: Runnable = Runnable {
        tvRewind.invisible()
        ivForward.visible()
        sendAction(PlayerUIEvent.REWIND.apply { seekedMulti = seekCount })
        seekCount = 0
    }
    private var forwardTask: Runnable = Runnable {
        tvForward.invisible()
        ivRewind.visible()
        sendAction(PlayerUIEvent.FORWARD.apply { seekedMulti = seekCount })
        seekCount = 0
    }

    private var thumbnailBitmap: Bitmap? = null

    private fun handleTvSeekingProgress(progressMs: Int, maxMs: Int) {

        // progressMs is in milliseconds; integer division drops the sub-second part before
        // formatting.
        tvSeekingProgressTime.text = StringUtil.secondToTimeString(progressMs / 1000)

        // Example: 30000 of 125000 ms gives 0.24, so the box moves 24% of the padded track width
        // from its start position.
        val processPercent = progressMs.toFloat() / maxMs

        val newX = thumbnailsX + processPercent * dX

        // Moves the thumbnail box along the seek bar; falls back to 0 otherwise
        layoutThumbnails.animate()
                .x(if (newX < 0 && ivThumbnails.drawable == null || newX > 0) newX else 0f)
                .setDuration(0)
                .start()
    }

    /**
     * Called when a drag starts. The volume icon is hidden only outside fullscreen, because the
     * orientation observer already hides it in fullscreen.
     */
    fun hideUIWhenSeeking(hideProgress: Boolean) {
        layoutBasicControl.invisible()
        ivFullscreen.invisible()
        if (orientationState.value != true) {
            ivVolume.invisible()
        }
    }

    override fun setHaveChapter(haveChapter: Boolean) {
        // postValue lets these setters be called from any thread; the observers then run on the
        // main thread with the latest value.
        chapterState.postValue(haveChapter)
    }

    override fun updateEndTime(endTimeSecond: Double) {
        endTimeState.postValue(endTimeSecond)
    }

    override fun updateProgress(progressSecond: Int) {
        progressTimeState.postValue(progressSecond)
    }
}
