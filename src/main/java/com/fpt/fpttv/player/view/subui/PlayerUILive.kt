/*
 * Builds a live-player control overlay by inflating its layout off the main thread, then wiring
 * its buttons to send player events and attaching observers that mirror mute and orientation state
 * onto the icons. Click handlers read the view flags that those observers set, so each toggle
 * sends the opposite of the latest observed state.
 */
package com.fpt.fpttv.player.view.subui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.asynclayoutinflater.view.AsyncLayoutInflater

import com.fpt.fpttv.player.event.PlayerUIEvent

import vn.belvelin.truyenhinh.foxy.R

class PlayerUILive @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : BaseSubUI(context, attrs, defStyle) {

    init {
        // Inflation is asynchronous, so lookups, listeners and observers are set up only in the
        // callback; until then the overlay has no children.
        val inflater = AsyncLayoutInflater(context)
        inflater.inflate(R.layout.player_ui_live, this,
            object : AsyncLayoutInflater.OnInflateFinishedListener {
                override fun onInflateFinished(view: View, resId: Int, parent: ViewGroup?) {
                    view.setLayerType(LAYER_TYPE_HARDWARE, null)
                    // AsyncLayoutInflater does not attach the inflated view, so it is added here
                    // to fill this container.
                    addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)

                    val ivCollapse = findViewById<ImageView>(R.id.ivCollapse)
                    ivCollapse.setOnClickListener {
                    }
                    ivCollapse.setOnTouchListener(this@PlayerUILive)

                    val ivClose = findViewById<ImageView>(R.id.ivClose)
                    ivClose.setOnClickListener {
                    }
                    ivClose.setOnTouchListener(this@PlayerUILive)

                    val ivVolume = findViewById<ImageView>(R.id.ivVolume)
                    ivVolume.setOnClickListener {
                        // isActivated mirrors the muted flag from volumeState, so a muted icon
                        // sends UNMUTED and an unmuted one sends MUTED; clicks while the icon is
                        // hidden are ignored.
                        if (it.visibility == VISIBLE) {
                            if (it.isActivated) {
                                sendAction(PlayerUIEvent.UNMUTED)
                            } else {
                                sendAction(PlayerUIEvent.MUTED)
                            }
                        }
                    }
                    ivVolume.setOnTouchListener(this@PlayerUILive)

                    val ivFullscreen = findViewById<ImageView>(R.id.ivFullscreen)
                    ivFullscreen.setOnClickListener {
                        // isSelected mirrors fullscreen from orientationState, so selected sends
                        // PORTRAIT and unselected sends FULLSCREEN.
                        if (ivFullscreen.isSelected) {
                            sendAction(PlayerUIEvent.PORTRAIT)
                        } else {
                            sendAction(PlayerUIEvent.FULLSCREEN)
                        }
                    }
                    ivFullscreen.setOnTouchListener(this@PlayerUILive)

                    val tvLive = findViewById<TextView>(R.id.tvLive)
                    tvLive.setOnClickListener {
                    }
                    tvLive.setOnTouchListener(this@PlayerUILive)

                    // observeForever needs no lifecycle owner, and these observers are not removed
                    // here.
                    liveState.observeForever {
                    }
                    volumeState.observeForever { isMuted ->
                        ivVolume.isActivated = isMuted
                    }
                    orientationState.observeForever { isFullscreen ->
                        ivFullscreen.isSelected = isFullscreen
                        // In fullscreen the volume icon keeps its space while collapse and close
                        // appear; in portrait both are GONE.
                        ivVolume.visibility = if (isFullscreen) INVISIBLE else VISIBLE
                        ivCollapse.visibility = if (isFullscreen) VISIBLE else GONE
                        ivClose.visibility = if (!isFullscreen) GONE else VISIBLE
                    }
                }
            })
    }

    override fun updateLiveState(isLive: Boolean) {
        // postValue may be called from any thread; observers get the value later on the main
        // thread, and quick successive posts can deliver only the last.
        liveState.postValue(isLive)
    }

    override fun updateEndTime(endTimeSecond: Double) {
    }

    override fun updateProgress(progressSecond: Int) {
    }

}
