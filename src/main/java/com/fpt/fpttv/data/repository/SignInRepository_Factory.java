/*
 * Dagger Provider for SignInRepository. create() returns the one factory kept in InstanceHolder,
 * and each get() builds a fresh SignInRepository instead of reusing an earlier one.
 */
package com.fpt.fpttv.data.repository;

import javax.inject.Provider;

public final class SignInRepository_Factory implements Provider<SignInRepository> {
  /**
   * The shared factory; Dagger's generated component calls this.
   */
  public static SignInRepository_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  @Override
  public SignInRepository get() {
    return new SignInRepository();
  }

  public static final class InstanceHolder {
    public static final SignInRepository_Factory INSTANCE = new SignInRepository_Factory();
  }
}
