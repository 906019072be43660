/*
 * Dagger Provider for SignUpRepository. create() returns the one factory kept in InstanceHolder,
 * and each get() builds a fresh SignUpRepository instead of reusing an earlier one.
 */
package com.fpt.fpttv.data.repository;

import javax.inject.Provider;

public final class SignUpRepository_Factory implements Provider<SignUpRepository> {
  /**
   * The shared factory; Dagger's generated component calls this.
   */
  public static SignUpRepository_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  @Override
  public SignUpRepository get() {
    return new SignUpRepository();
  }

  public static final class InstanceHolder {
    public static final SignUpRepository_Factory INSTANCE = new SignUpRepository_Factory();
  }
}
