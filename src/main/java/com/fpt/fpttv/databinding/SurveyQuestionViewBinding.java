/*
 * Binding for the survey question view, used by FragmentSurveyBinding for its included
 * layoutQuestion. bind casts the given root to LinearLayout and finds the RadioGroup and two
 * TextViews by id. Those three children are the only views kept as fields.
 */
package com.fpt.fpttv.databinding;

import vn.belvelin.truyenhinh.foxy.R;

import android.view.View;

import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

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

  /** Binds an inflated or included survey_question_view whose root is the given view. */
  public static SurveyQuestionViewBinding bind(View root) {
    return new SurveyQuestionViewBinding((LinearLayout) root,
        (RadioGroup) root.findViewById(R.id.radGroupQuestion),
        (TextView) root.findViewById(R.id.tvQuestion), (TextView) root.findViewById(R.id.tvQuestionTitle));
  }
}
