/*
 * Dagger Provider for SurveyRepository. create() returns the one factory kept in InstanceHolder,
 * and each get() builds a fresh SurveyRepository instead of reusing an earlier one.
 */
package com.fpt.fpttv.data.repository;

import javax.inject.Provider;

public final class SurveyRepository_Factory implements Provider<SurveyRepository> {
  /**
   * The shared factory; Dagger's generated component calls this.
   */
  public static SurveyRepository_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  @Override
  public SurveyRepository get() {
    return new SurveyRepository();
  }

  public static final class InstanceHolder {
    public static final SurveyRepository_Factory INSTANCE = new SurveyRepository_Factory();
  }
}
