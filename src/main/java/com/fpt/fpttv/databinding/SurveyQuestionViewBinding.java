package com.fpt.fpttv.databinding;

import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

/**
 * Keeps only the radio group and the two question texts. The root LinearLayout is not stored here.
 */
public final class SurveyQuestionViewBinding {
  public final RadioGroup radGroupQuestion;

  public final TextView tvQuestion;

  public final TextView tvQuestionTitle;

  public SurveyQuestionViewBinding(LinearLayout rootView,
      RadioGroup radGroupQuestion, TextView tvQuestion,
      TextView tvQuestionTitle) {
    this.radGroupQuestion = radGroupQuestion;
    this.tvQuestion = tvQuestion;
    this.tvQuestionTitle = tvQuestionTitle;
  }
}
