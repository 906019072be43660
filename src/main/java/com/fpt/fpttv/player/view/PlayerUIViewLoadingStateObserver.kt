/*
 * Shows or hides the player's loading overlay from a LoadingState. While showing, it can show the
 * poster background, either loading the poster URL or clearing the image when the URL is blank. It
 * also plays the loading animation and hides the play/pause button. When not showing, it hides the
 * overlay and background, pauses the animation and shows the button again. A null state is
 * ignored.
 */
package com.fpt.fpttv.player.view

import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.lifecycle.Observer

import com.airbnb.lottie.LottieAnimationView
import com.fpt.fpttv.classes.util.ImageUtil
import com.fpt.fpttv.classes.util.extension.gone
import com.fpt.fpttv.classes.util.extension.invisible
import com.fpt.fpttv.classes.util.extension.visible

import vn.belvelin.truyenhinh.foxy.R

class PlayerUIViewLoadingStateObserver(private val playerUIView: PlayerUIView) : Observer<LoadingState> {
    override fun onChanged(t: LoadingState?) {
        t?.let {
            if (it.isShowing) {
                if (t.isShowBackground) {
                    with(playerUIView.findViewById<ImageView>(R.id.frameLoadingBackground)) {
                        visible()
                        if (t.posterUrl.isNotBlank()) {
                            ImageUtil.get("Player").load(t.posterUrl).into(this, null)
                        } else {
                            // Cancels any pending request for this view before clearing it, so an
                            // earlier poster load cannot fill it afterwards.
                            ImageUtil.get("Player")
                                .cancelRequest(this)
                            this.setImageDrawable(null)
                        }
                    }
                }
                playerUIView.findViewById<LottieAnimationView>(R.id.lottieLoading).playAnimation()
                playerUIView.findViewById<Button>(R.id.ivPlayPause).invisible()
                playerUIView.findViewById<FrameLayout>(R.id.layoutPlayerLoading).apply {
                    visible()
                }
            } else {
                with(playerUIView.findViewById<FrameLayout>(R.id.layoutPlayerLoading)) {
                    gone()
                }
                with(playerUIView.findViewById<ImageView>(R.id.frameLoadingBackground)) {
                    // The background becomes invisible rather than gone, so it keeps its layout
                    // space while the overlay is gone.
                    invisible()
                }
                playerUIView.findViewById<LottieAnimationView>(R.id.lottieLoading).pauseAnimation()
                playerUIView.findViewById<Button>(R.id.ivPlayPause).visible()
            }
        }
    }
}
