/*
 * Dagger Provider for AdsRepository. create() returns the single factory held in InstanceHolder,
 * and each get() constructs a new AdsRepository, so two calls give two distinct objects.
 */
package com.fpt.fpttv.data.repository;

import javax.inject.Provider;

public final class AdsRepository_Factory implements Provider<AdsRepository> {
  /**
   * The shared factory; Dagger's generated component calls this.
   */
  public static AdsRepository_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  @Override
  public AdsRepository get() {
    return new AdsRepository();
  }

  public static final class InstanceHolder {
    public static final AdsRepository_Factory INSTANCE = new AdsRepository_Factory();
  }
}
