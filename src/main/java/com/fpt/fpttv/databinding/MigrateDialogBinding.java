/*
 * View binding for the migrate dialog layout, whose root is a CardView with an image, a title, a
 * subtitle and two BorderedTextView options. inflate builds the views and hands the root to bind,
 * which finds each child by id and passes it to the constructor.
 */
package com.fpt.fpttv.databinding;

import vn.belvelin.truyenhinh.foxy.R;

import android.view.ViewGroup;

import android.view.View;

import android.view.LayoutInflater;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import fpt.truyenhinh.customview.borderedtextview.BorderedTextView;

public final class MigrateDialogBinding {
  public final CardView rootView;

  public final ImageView ivImage;

  public final BorderedTextView tvOptionLinkNow;

  public final BorderedTextView tvOptionRemindLater;

  public final TextView tvSubTitle;

  public final TextView tvTitle;

  /**
   * Argument order must match bind. tvSubTitle and tvTitle are both TextViews and the two options
   * are both BorderedTextViews, so swapping either pair would still compile but would mix up the
   * views.
   */
  public MigrateDialogBinding(CardView rootView, ImageView ivImage,
      LinearLayout layoutOptions, BorderedTextView tvOptionLinkNow,
      BorderedTextView tvOptionRemindLater, TextView tvSubTitle,
      TextView tvTitle) {
    this.rootView = rootView;
    this.ivImage = ivImage;
    this.tvOptionLinkNow = tvOptionLinkNow;
    this.tvOptionRemindLater = tvOptionRemindLater;
    this.tvSubTitle = tvSubTitle;
    this.tvTitle = tvTitle;
  }

  public static MigrateDialogBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /** Inflates R.layout.migrate_dialog and binds its views. */
  public static MigrateDialogBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // The view is inflated detached, and addView runs only when attachToParent is true, which then
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.migrate_dialog, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static MigrateDialogBinding bind(View root) {
    // If bind is given a root that is not a CardView, the cast throws ClassCastException before
    // any child is looked up.
    return new MigrateDialogBinding((CardView) root, (ImageView) root.findViewById(R.id.ivImage),
        (LinearLayout) root.findViewById(R.id.layoutOptions),
        (BorderedTextView) root.findViewById(R.id.tvOptionLinkNow),
        (BorderedTextView) root.findViewById(R.id.tvOptionRemindLater),
        (TextView) root.findViewById(R.id.tvSubTitle), (TextView) root.findViewById(R.id.tvTitle));
  }
}
