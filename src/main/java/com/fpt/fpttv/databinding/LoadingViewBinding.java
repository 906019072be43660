package com.fpt.fpttv.databinding;

import android.widget.FrameLayout;

import com.airbnb.lottie.LottieAnimationView;

/**
 * Exposes only the inner loadingView. The root and the animation child are not kept.
 */
public final class LoadingViewBinding {
  public final FrameLayout loadingView;

  public LoadingViewBinding(FrameLayout rootView, FrameLayout loadingView,
      LottieAnimationView loadingViewChild) {
    this.loadingView = loadingView;
  }
}
