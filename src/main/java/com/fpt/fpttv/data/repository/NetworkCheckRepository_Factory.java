/*
 * Dagger Provider for NetworkCheckRepository. create() returns the single factory held in
 * InstanceHolder, and every get() constructs a new NetworkCheckRepository, so two calls return two
 * distinct objects.
 */
package com.fpt.fpttv.data.repository;

import javax.inject.Provider;

public final class NetworkCheckRepository_Factory implements Provider<NetworkCheckRepository> {
  /**
   * The shared factory; Dagger's generated component calls this.
   */
  public static NetworkCheckRepository_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  @Override
  public NetworkCheckRepository get() {
    return new NetworkCheckRepository();
  }

  public static final class InstanceHolder {
    public static final NetworkCheckRepository_Factory INSTANCE = new NetworkCheckRepository_Factory();
  }
}
