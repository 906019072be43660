/*
 * Builds a new SurveyViewModel on each get() call, handing it the SurveyRepository the stored
 * provider returns at that moment rather than at factory construction.
 */
package com.fpt.fpttv.ui.survey;

import com.fpt.fpttv.data.repository.SurveyRepository;

import javax.inject.Provider;

public final class SurveyViewModel_Factory implements Provider {
  public final Provider<SurveyRepository> surveyRepositoryProvider;

  public SurveyViewModel_Factory(Provider<SurveyRepository> surveyRepositoryProvider) {
    this.surveyRepositoryProvider = surveyRepositoryProvider;
  }

  @Override
  public Object get() {
    return new SurveyViewModel(surveyRepositoryProvider.get());
  }
}
