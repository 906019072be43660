package com.fpt.fpttv.data.repository;

import javax.inject.Provider;

/**
 * Stateless provider. Every get() returns a new HomeRepository instance.
 */
public final class HomeRepository_Factory implements Provider<HomeRepository> {
  @Override
  public HomeRepository get() {
    return new HomeRepository();
  }

  public static final class InstanceHolder {
    public static final HomeRepository_Factory INSTANCE = new HomeRepository_Factory();
  }
}
