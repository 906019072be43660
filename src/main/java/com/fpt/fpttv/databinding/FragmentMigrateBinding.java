/*
 * View binding for the fragment_migrate layout, whose root is a ConstraintLayout holding a
 * WebView. inflate builds the view tree and hands the root to bind, which casts it and looks up
 * webView by id.
 */
package com.fpt.fpttv.databinding;

import vn.belvelin.truyenhinh.foxy.R;

import android.view.ViewGroup;

import android.view.View;

import android.view.LayoutInflater;

import android.webkit.WebView;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class FragmentMigrateBinding {
  public final ConstraintLayout rootView;

  public final WebView webView;

  public FragmentMigrateBinding(ConstraintLayout rootView, WebView webView) {
    this.rootView = rootView;
    this.webView = webView;
  }

  public static FragmentMigrateBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /** Inflates R.layout.fragment_migrate and binds its views. */
  public static FragmentMigrateBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // The view is inflated detached and added by hand only when attachToParent is true, and in
    // that case parent must not be null.
    View root = inflater.inflate(R.layout.fragment_migrate, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static FragmentMigrateBinding bind(View root) {
    return new FragmentMigrateBinding((ConstraintLayout) root, (WebView) root.findViewById(R.id.webView));
  }
}
