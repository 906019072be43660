/*
 * Dagger Provider for VODRepository. create() returns the one factory kept in InstanceHolder, and
 * each get() builds a fresh VODRepository instead of reusing an earlier one.
 */
package com.fpt.fpttv.data.repository;

import javax.inject.Provider;

public final class VODRepository_Factory implements Provider<VODRepository> {
  /**
   * The shared factory; Dagger's generated component calls this.
   */
  public static VODRepository_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  @Override
  public VODRepository get() {
    return new VODRepository();
  }

  public static final class InstanceHolder {
    public static final VODRepository_Factory INSTANCE = new VODRepository_Factory();
  }
}
