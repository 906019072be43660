/*
 * View binding for the survey screen layout, whose root is a FrameLayout. inflate builds the view
 * tree and hands the root to bind. bind finds each view by id, casts it to its declared type and
 * passes it to the constructor. The two included layouts, layoutLoading and layoutQuestion, are
 * bound through LoadingViewBinding and SurveyQuestionViewBinding, so their children are reached
 * through those objects and not through fields here.
 */
package com.fpt.fpttv.databinding;

import vn.belvelin.truyenhinh.foxy.R;

import android.view.ViewGroup;

import android.view.LayoutInflater;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import fpt.truyenhinh.customview.borderedtextview.BorderedTextView;

public final class FragmentSurveyBinding {
  /**
   * The FrameLayout that bind received, which is the root of the inflated layout.
   */
  public final FrameLayout rootView;

  public final ImageView ivEnd;

  public final ImageView ivEndClose;

  public final ImageView ivWelcome;

  public final ImageView ivWelcomeClose;

  public final LinearLayout layoutEndSurvey;

  /**
   * Built by LoadingViewBinding.bind from the view with id layoutLoading, and it exposes that
   * layout's loadingView.
   */
  public final LoadingViewBinding layoutLoading;

  /**
   * Built by SurveyQuestionViewBinding.bind from the view with id layoutQuestion, and it gives
   * access to the question text and radio group.
   */
  public final SurveyQuestionViewBinding layoutQuestion;

  public final FrameLayout layoutRecheck;

  public final FrameLayout layoutSurvey;

  public final LinearLayout layoutWelcomeSurvey;

  public final RecyclerView rvRecheck;

  public final TextView tvEndMessage;

  public final TextView tvEndReward;

  public final TextView tvEndTitle;

  public final TextView tvRecheckComplete;

  public final TextView tvSurveyClose;

  public final TextView tvSurveyComplete;

  public final TextView tvSurveyNext;

  public final TextView tvSurveyRecheck;

  public final TextView tvSurveyTitle;

  /**
   * BorderedTextView comes from the fpt.truyenhinh customview package, so it is not a plain
   * TextView field.
   */
  public final BorderedTextView tvWelcomeOptionRemindLater;

  public final BorderedTextView tvWelcomeOptionSurveyNow;

  public final TextView tvWelcomeSubTitle;

  public final TextView tvWelcomeTitle;

  /**
   * Arguments must arrive in exactly the order bind passes them. Many neighbours share a type, for
   * example the run of TextViews, so a swapped pair would still compile but would wire the wrong
   * views to the fields.
   */
  public FragmentSurveyBinding(FrameLayout rootView, Flow flowWelcomeOption,
      ImageView ivEnd, ImageView ivEndClose, ImageView ivWelcome,
      ImageView ivWelcomeClose, LinearLayout layoutEndSurvey,
      LoadingViewBinding layoutLoading, SurveyQuestionViewBinding layoutQuestion,
      FrameLayout layoutRecheck, FrameLayout layoutRoot,
      FrameLayout layoutSurvey, ConstraintLayout layoutSurveyFlow,
      LinearLayout layoutWelcomeSurvey, View leftBarRecheckView,
      RecyclerView rvRecheck, View rightBarRecheckView,
      TextView tvEndMessage, TextView tvEndReward, TextView tvEndTitle,
      TextView tvRecheckComplete, TextView tvRecheckTitle,
      TextView tvSurveyClose, TextView tvSurveyComplete,
      TextView tvSurveyNext, TextView tvSurveyRecheck,
      TextView tvSurveyTitle, BorderedTextView tvWelcomeOptionRemindLater,
      BorderedTextView tvWelcomeOptionSurveyNow, TextView tvWelcomeSubTitle,
      TextView tvWelcomeTitle, View viewSurveyDivide) {
    this.rootView = rootView;
    this.ivEnd = ivEnd;
    this.ivEndClose = ivEndClose;
    this.ivWelcome = ivWelcome;
    this.ivWelcomeClose = ivWelcomeClose;
    this.layoutEndSurvey = layoutEndSurvey;
    this.layoutLoading = layoutLoading;
    this.layoutQuestion = layoutQuestion;
    this.layoutRecheck = layoutRecheck;
    this.layoutSurvey = layoutSurvey;
    this.layoutWelcomeSurvey = layoutWelcomeSurvey;
    this.rvRecheck = rvRecheck;
    this.tvEndMessage = tvEndMessage;
    this.tvEndReward = tvEndReward;
    this.tvEndTitle = tvEndTitle;
    this.tvRecheckComplete = tvRecheckComplete;
    this.tvSurveyClose = tvSurveyClose;
    this.tvSurveyComplete = tvSurveyComplete;
    this.tvSurveyNext = tvSurveyNext;
    this.tvSurveyRecheck = tvSurveyRecheck;
    this.tvSurveyTitle = tvSurveyTitle;
    this.tvWelcomeOptionRemindLater = tvWelcomeOptionRemindLater;
    this.tvWelcomeOptionSurveyNow = tvWelcomeOptionSurveyNow;
    this.tvWelcomeSubTitle = tvWelcomeSubTitle;
    this.tvWelcomeTitle = tvWelcomeTitle;
  }

  /**
   * With no parent, the root's XML layout params have no container to resolve against, and nothing
   * is attached.
   */
  public static FragmentSurveyBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /** Inflates R.layout.fragment_survey and binds its views. */
  public static FragmentSurveyBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // The view is inflated detached and added manually. When attachToParent is true, parent must
    // be non-null, or parent.addView throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_survey, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static FragmentSurveyBinding bind(View root) {
    // A missing id gives null from findViewById, which passes through the casts as null. For the
    // two included layouts, though, the nested bind calls findViewById on that null and throws.
    return new FragmentSurveyBinding((FrameLayout) root,
        (Flow) root.findViewById(R.id.flowWelcomeOption),
        (ImageView) root.findViewById(R.id.ivEnd),
        (ImageView) root.findViewById(R.id.ivEndClose),
        (ImageView) root.findViewById(R.id.ivWelcome),
        (ImageView) root.findViewById(R.id.ivWelcomeClose),
        (LinearLayout) root.findViewById(R.id.layoutEndSurvey),
        LoadingViewBinding.bind(root.findViewById(R.id.layoutLoading)),
        SurveyQuestionViewBinding.bind(root.findViewById(R.id.layoutQuestion)),
        (FrameLayout) root.findViewById(R.id.layoutRecheck),
        (FrameLayout) root.findViewById(R.id.layoutRoot),
        (FrameLayout) root.findViewById(R.id.layoutSurvey),
        (ConstraintLayout) root.findViewById(R.id.layoutSurveyFlow),
        (LinearLayout) root.findViewById(R.id.layoutWelcomeSurvey),
        (View) root.findViewById(R.id.leftBarRecheckView),
        (RecyclerView) root.findViewById(R.id.rvRecheck),
        (View) root.findViewById(R.id.rightBarRecheckView),
        (TextView) root.findViewById(R.id.tvEndMessage),
        (TextView) root.findViewById(R.id.tvEndReward),
        (TextView) root.findViewById(R.id.tvEndTitle),
        (TextView) root.findViewById(R.id.tvRecheckComplete),
        (TextView) root.findViewById(R.id.tvRecheckTitle),
        (TextView) root.findViewById(R.id.tvSurveyClose),
        (TextView) root.findViewById(R.id.tvSurveyComplete),
        (TextView) root.findViewById(R.id.tvSurveyNext),
        (TextView) root.findViewById(R.id.tvSurveyRecheck),
        (TextView) root.findViewById(R.id.tvSurveyTitle),
        (BorderedTextView) root.findViewById(R.id.tvWelcomeOptionRemindLater),
        (BorderedTextView) root.findViewById(R.id.tvWelcomeOptionSurveyNow),
        (TextView) root.findViewById(R.id.tvWelcomeSubTitle),
        (TextView) root.findViewById(R.id.tvWelcomeTitle),
        (View) root.findViewById(R.id.viewSurveyDivide));
  }
}
