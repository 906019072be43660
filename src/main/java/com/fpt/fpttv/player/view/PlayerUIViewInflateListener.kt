/*
 * Finishes setting up the player controls once their layout has been inflated off the main thread.
 * It locks the logo area to a 16:9 ratio that depends on the screen shape, attaches the inflated
 * view to the player view at full size, starts observing the view's state holders, and wires click
 * and touch handlers to each control. Because the observers are attached only here, state posted
 * before inflation finishes reaches the UI when this callback runs, since LiveData hands a new
 * observer its latest value.
 */
package com.fpt.fpttv.player.view

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView

import androidx.asynclayoutinflater.view.AsyncLayoutInflater
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout

import com.fpt.fpttv.classes.util.DeviceInfoUtil
import com.fpt.fpttv.classes.util.extension.onClick

import fpt.truyenhinh.customview.borderedtextview.BorderedTextView

import vn.belvelin.truyenhinh.foxy.R

class PlayerUIViewInflateListener(private val playerUIView: PlayerUIView) :
    AsyncLayoutInflater.OnInflateFinishedListener {
    @SuppressLint("ClickableViewAccessibility")
    override fun onInflateFinished(view: View, resid: Int, parent: ViewGroup?) {
        view.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        // Screen height divided by width picks the prefix that tells ConstraintLayout which side
        // to derive from 16:9. For example, x=1920 and y=1080 give 0.5625, which is below 1.78, so
        // the prefix is "h". For x=1080 and y=2340 the value is 2.17, so the prefix is "w". A null
        // layoutParams skips this, and the cast needs a ConstraintLayout parent.
        view.findViewById<ConstraintLayout>(R.id.layoutLogo)?.layoutParams?.let {
            (it as ConstraintLayout.LayoutParams).dimensionRatio =
                if (DeviceInfoUtil.displayResolutionPoint.y.toFloat() / DeviceInfoUtil.displayResolutionPoint.x < (16F / 9F)) {
                    "h, 16:9"
                } else {
                    "w, 16:9"
                }
        }
        // MATCH_PARENT in both directions makes the controls cover the whole player view. The
        // findViewById calls below search through the player view, so this add must come first.
        playerUIView.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        playerUIView.apply {
            // observeForever has no lifecycle owner, so these observers stay registered until they
            // are removed explicitly.
            _videoTitle.observeForever(videoTitleObserver)
            _uiType.observeForever(playerUITypeObserver)
            _thumbnailsUrl.observeForever(thumbnailsUrlObserver)
            _castState.observeForever(castStateObserver)
            _errorState.observeForever(errorStateObserver)
            _loadingState.observeForever(loadingStateObserver)
            _ivCloseState.observeForever(ivCloseStateObserver)
            _ivBackState.observeForever(ivBackStateObserver)

            //main ui
            findViewById<ImageView>(R.id.ivCollapseMain).setOnClickListener(CollapseClickListener(playerUIView))
            findViewById<ImageView>(R.id.ivCollapseMain).setOnTouchListener(onTouchListener)
            findViewById<ImageView>(R.id.ivPlayerClose).setOnClickListener(CloseClickListener(playerUIView))
            findViewById<ImageView>(R.id.ivPlayerClose).setOnTouchListener(onTouchListener)
            findViewById<ImageView>(R.id.ivCloseMain).setOnClickListener(CloseClickListenerB(playerUIView))
            findViewById<ImageView>(R.id.ivCloseMain).setOnTouchListener(onTouchListener)
            //error ui
            findViewById<ImageView>(R.id.ivCollapseError).setOnClickListener(CollapseClickListenerB(playerUIView))
            findViewById<ImageView>(R.id.ivCloseError).setOnClickListener(CloseClickListenerC(playerUIView))
            //loading ui
            findViewById<ImageView>(R.id.ivCollapseLoading).setOnClickListener(CollapseClickListenerC(playerUIView))
            findViewById<ImageView>(R.id.ivCloseLoading).setOnClickListener(CloseClickListenerD(playerUIView))
            //chromecast button
            findViewById<ImageView>(R.id.ivCast).setOnClickListener(CastClickListener(playerUIView))
            //setting
            findViewById<ImageView>(R.id.ivMoreSetting).setOnClickListener(SettingClickListener(playerUIView))
            findViewById<ImageView>(R.id.ivMoreSetting).setOnTouchListener(onTouchListener)
            //pause
            findViewById<Button>(R.id.ivPlayPause).setOnClickListener(PlayPauseClickListener(playerUIView))
            findViewById<Button>(R.id.ivPlayPause).setOnTouchListener(onTouchListener)
            //incoming program
            findViewById<CardView>(R.id.cvIncoming).setOnClickListener(NextChapterClickListener(playerUIView))
            //onTouchListener
            findViewById<ConstraintLayout>(R.id.layoutTouch).setOnClickListener { }
            // The empty click listener makes the touch layer clickable, so it keeps receiving the
            // gesture after ACTION_DOWN, and the touch listener also sees ACTION_UP.
            findViewById<ConstraintLayout>(R.id.layoutTouch).setOnTouchListener(onTouchListener)
            //button error
            findViewById<BorderedTextView>(R.id.tvRetry)?.onClick(50L, RetryHandler(playerUIView))
            //layout error
            findViewById<View>(R.id.layoutError).setOnClickListener { }
        }
    }
}
