package com.fpt.fpttv.databinding;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import fpt.truyenhinh.customview.borderedtextview.BorderedTextView;

/**
 * Views of the migrate dialog, whose root is a CardView.
 */
public final class MigrateDialogBinding {
  public final CardView rootView;

  public final ImageView ivImage;

  public final BorderedTextView tvOptionLinkNow;

  public final BorderedTextView tvOptionRemindLater;

  public final TextView tvSubTitle;

  public final TextView tvTitle;

  /**
   * layoutOptions is taken but not stored. The two option views share a type, so their argument
   * order must match the caller's.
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
}
