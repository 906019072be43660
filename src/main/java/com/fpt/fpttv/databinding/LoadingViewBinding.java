/*
 * Binding for the loading view layout, used by FragmentSurveyBinding for its included
 * layoutLoading. bind casts the root and finds loadingView and loadingViewChild by id. Only the
 * loadingView FrameLayout is kept as a field.
 */
package com.fpt.fpttv.databinding;

import vn.belvelin.truyenhinh.foxy.R;

import android.view.View;

import android.widget.FrameLayout;

import com.airbnb.lottie.LottieAnimationView;

public final class LoadingViewBinding {
  public final FrameLayout loadingView;

  public LoadingViewBinding(FrameLayout rootView, FrameLayout loadingView,
      LottieAnimationView loadingViewChild) {
    this.loadingView = loadingView;
  }

  /** Binds an inflated or included loading_view whose root is the given view. */
  public static LoadingViewBinding bind(View root) {
    return new LoadingViewBinding((FrameLayout) root, (FrameLayout) root.findViewById(R.id.loadingView),
        (LottieAnimationView) root.findViewById(R.id.loadingViewChild));
  }
}
