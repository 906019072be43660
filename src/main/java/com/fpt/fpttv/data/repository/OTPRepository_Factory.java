/*
 * Dagger Provider for OTPRepository. create() returns the one factory kept in InstanceHolder, and
 * each get() builds a fresh OTPRepository instead of reusing an earlier one.
 */
package com.fpt.fpttv.data.repository;

import javax.inject.Provider;

public final class OTPRepository_Factory implements Provider<OTPRepository> {
  /**
   * The shared factory; Dagger's generated component calls this.
   */
  public static OTPRepository_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  @Override
  public OTPRepository get() {
    return new OTPRepository();
  }

  public static final class InstanceHolder {
    public static final OTPRepository_Factory INSTANCE = new OTPRepository_Factory();
  }
}
