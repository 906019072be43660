/*
 * Switches the detail screen into its error state when the observed value arrives. It stops the
 * loading animation, hides the loading layout and the detail scroll view, and shows the error
 * layouts with the value formatted into error_code_text. If the overlap player view exists, it
 * becomes a placeholder whose collapse click goes back. Finally it sends an error log carrying the
 * same value and message.
 */
package com.fpt.fpttv.ui.detail

import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.lifecycle.Observer

import com.airbnb.lottie.LottieAnimationView
import com.fpt.fpttv.classes.base.BaseDaggerActivity_MembersInjector
import com.fpt.fpttv.classes.log.LogCenter
import com.fpt.fpttv.classes.util.extension.gone
import com.fpt.fpttv.classes.util.extension.visible
import com.fpt.fpttv.classes.view.CustomOverlapPlayerView
import com.fpt.fpttv.data.model.response.ResponseCheckPackage

import vn.belvelin.truyenhinh.foxy.R

class DetailVODErrorObserver<T>(private val fragment: DetailVODFragment) : Observer<T> {
    override fun onChanged(it : T) {
        // requireView throws when the fragment has no view, so every step here needs the observer
        // to fire only while the view exists.
        fragment.requireView().findViewById<LottieAnimationView>(R.id.lottieLoadingDetail).cancelAnimation()
        fragment.requireView().findViewById<LinearLayout>(R.id.layoutLoading).gone()
        fragment.requireView().findViewById<ScrollView>(R.id.svDetailVOD).gone()
        val error = String.format(fragment.getString(R.string.error_code_text), it)
        fragment.requireView().findViewById<TextView>(R.id.tvErrorCode).text = error
        fragment.requireView().findViewById<LinearLayout>(R.id.layoutDetailError).visible()
        fragment.requireView().findViewById<LinearLayout>(R.id.layoutErrorContent).visible()
        val overlapPlayerView: CustomOverlapPlayerView? = fragment.requireView().findViewById(R.id.overlapPlayerView)
        if (overlapPlayerView != null) {
            overlapPlayerView.noticeMessage = ""
            // Only onClick acts; the package-check, countdown and tick callbacks are left empty,
            // so those overlay events do nothing in the error state.
            overlapPlayerView.onCollapseClickListener = (object : CustomOverlapPlayerView.OnCollapseClickListener {
                override fun onCheckPackageFinished(checkResult: ResponseCheckPackage) {}
                override fun onCountdownFinished() {}
                override fun onEventCheckTick() {}
                override fun onClick() {
                    fragment.onBackPressed()
                }
            })
            overlapPlayerView.showPlaceHolderBackground()
            overlapPlayerView.visible()
        }

        val log = LogCenter.createLog()
        log.logId = "1"
        log.appName = "ERROR"
        log.appId = "0"
        log.screen = "Cannot load data for Detail"
        log.event = "Error"
        log.itemId = it.toString()
        log.itemName = error
        BaseDaggerActivity_MembersInjector.sendLog(log)
    }
}
