package com.fpt.fpttv.databinding;

import android.webkit.WebView;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Holds the migrate screen's root layout and its WebView, both stored as passed.
 */
public final class FragmentMigrateBinding {
  public final ConstraintLayout rootView;

  public final WebView webView;

  public FragmentMigrateBinding(ConstraintLayout rootView, WebView webView) {
    this.rootView = rootView;
    this.webView = webView;
  }
}
