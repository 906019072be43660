package com.fpt.fpttv.data.repository;

import javax.inject.Provider;

/**
 * Stateless provider. Every get() returns the one HomeRepository object.
 */
public final class HomeRepository_Factory implements Provider<HomeRepository> {
  /**
   * The shared factory; Dagger's generated component calls this.
   */
  public static HomeRepository_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  @Override
  public HomeRepository get() {
    return HomeRepository.INSTANCE;
  }

  public static final class InstanceHolder {
    public static final HomeRepository_Factory INSTANCE = new HomeRepository_Factory();
  }
}
