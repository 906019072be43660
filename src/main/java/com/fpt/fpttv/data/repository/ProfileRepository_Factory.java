/*
 * Dagger Provider for ProfileRepository. create() returns the one factory kept in InstanceHolder,
 * and each get() builds a fresh ProfileRepository instead of reusing an earlier one.
 */
package com.fpt.fpttv.data.repository;

import javax.inject.Provider;

public final class ProfileRepository_Factory implements Provider<ProfileRepository> {
  /**
   * The shared factory; Dagger's generated component calls this.
   */
  public static ProfileRepository_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  @Override
  public ProfileRepository get() {
    return new ProfileRepository();
  }

  public static final class InstanceHolder {
    public static final ProfileRepository_Factory INSTANCE = new ProfileRepository_Factory();
  }
}
