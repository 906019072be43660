/*
 * Base for player sub-interfaces: a FrameLayout that holds shared UI state as LiveData, forwards
 * actions and touches to listeners set from outside and queues visibility changes. Subclasses must
 * implement the end time and progress updates and may override the thumbnail and chapter hooks,
 * which do nothing here. The state setters post their values, so they may be called off the main
 * thread, and observers see the change later on the main thread.
 */
package com.fpt.fpttv.player.view.subui

import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout

import androidx.lifecycle.MutableLiveData

import com.fpt.fpttv.classes.base.BaseDaggerActivity_MembersInjector
import com.fpt.fpttv.classes.util.UISchedule
import com.fpt.fpttv.player.event.PlayerUIEvent
import com.fpt.fpttv.player.listener.PlayerUIListener

import vn.belvelin.truyenhinh.foxy.R

abstract class BaseSubUI(context: Context, attrs: AttributeSet?, defStyle: Int): FrameLayout(context, attrs, defStyle), View.OnTouchListener {

    private var uiActionListener: PlayerUIListener? = null
    private var touchListener: OnTouchListener? = null

    val volumeState = MutableLiveData<Boolean>()
    val orientationState = MutableLiveData<Boolean>()
    val chapterState = MutableLiveData<Boolean>()
    val settingState = MutableLiveData<Boolean>()
    val nextChapterState = MutableLiveData<Boolean>()
    val timeShiftState = MutableLiveData<Boolean>()
    val hasShiftState = MutableLiveData<Boolean>()
    val liveState = MutableLiveData<Boolean>()
    val seekingState = MutableLiveData<Boolean>()

    /**
     * Created on first use and bound to the context's main looper, so posted tasks run on the UI
     * thread.
     */
    protected val taskHandler: Handler by lazy {
        Handler(context.mainLooper)
    }

    /**
     * Dimension resources converted to pixels for the current display.
     */
    val thumbnailsWidth: Float = resources.getDimension(R.dimen.dp144)
    val progressPadding: Float = resources.getDimension(R.dimen.dp13)
    var sX = -1f
    var eX = -1f
    var dX = -1f
    var thumbnailsX = 0f

    abstract fun updateEndTime(endTimeSecond: Double)
    abstract fun updateProgress(progressSecond: Int)

    open fun setActionListener(listener: PlayerUIListener) {
        uiActionListener = listener
    }

    /**
     * Dropped silently when no action listener has been set.
     */
    open fun sendAction(actionId: PlayerUIEvent) {
        uiActionListener?.onActionReceived(actionId)
    }

    open fun updateLiveState(isLive: Boolean) {
        // value only changes after the posted update is dispatched, so two calls made before that
        // can both post the same state.
        if (liveState.value != isLive) {
            liveState.postValue(isLive)
        }
    }

    fun setTimeShiftEnabled(isTimeShiftEnabled: Boolean) {
        timeShiftState.postValue(isTimeShiftEnabled)
    }

    fun setHasTimeShift(hasTimeShift: Boolean) {
        hasShiftState.postValue(hasTimeShift)
    }

    open fun setThumbnail(thumbnails: Bitmap) {

    }

    open fun setHaveChapter(isHaveChapter: Boolean) {

    }

    /**
     * Returns false when no listener is set, leaving the touch unconsumed.
     */
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        return touchListener?.onTouch(v, event) ?: false
    }

    fun setTouchListener(listener: OnTouchListener) {
        touchListener = listener
    }

    /**
     * Each view becomes its own UISchedule job rather than being changed here directly.
     */
    fun setViewsInvisible(vararg views: View) {
        views.forEach {
            UISchedule.submitJob {
                BaseDaggerActivity_MembersInjector.invisible(it)
            }
        }
    }

    fun setViewsVisible(vararg views: View) {
        views.forEach {
            UISchedule.submitJob {
                BaseDaggerActivity_MembersInjector.visible(it)
            }
        }
    }

    fun setViewsGone(vararg views: View) {
        views.forEach {
            UISchedule.submitJob {
                BaseDaggerActivity_MembersInjector.gone(it)
            }
        }
    }
}
