/*
 * Creates a WelcomeViewModel with no dependencies on each get() call; a single shared factory
 * instance is kept in a nested holder class.
 */
package com.fpt.fpttv.ui.welcome;

import javax.inject.Provider;

public final class WelcomeViewModel_Factory implements Provider {
  /**
   * The shared factory; Dagger's generated component calls this.
   */
  public static WelcomeViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  @Override
  public Object get() {
    return new WelcomeViewModel();
  }

  /**
   * The holder's static field is initialized by the JVM on first access to this class, giving one
   * instance without explicit locking.
   */
  public static final class InstanceHolder {
    public static final WelcomeViewModel_Factory INSTANCE = new WelcomeViewModel_Factory();
  }
}
