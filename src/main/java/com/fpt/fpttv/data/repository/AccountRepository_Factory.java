package com.fpt.fpttv.data.repository;

import javax.inject.Provider;

/**
 * Stateless provider. Each get() returns the one AccountRepository object.
 */
public final class AccountRepository_Factory implements Provider<AccountRepository> {
  /**
   * The shared factory; Dagger's generated component calls this.
   */
  public static AccountRepository_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  @Override
  public AccountRepository get() {
    return AccountRepository.INSTANCE;
  }

  public static final class InstanceHolder {
    public static final AccountRepository_Factory INSTANCE = new AccountRepository_Factory();
  }
}
