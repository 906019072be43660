package com.fpt.fpttv.data.repository;

import javax.inject.Provider;

/**
 * Stateless provider. Each get() builds a new AccountRepository; nothing is cached here.
 */
public final class AccountRepository_Factory implements Provider<AccountRepository> {
  @Override
  public AccountRepository get() {
    return new AccountRepository();
  }

  public static final class InstanceHolder {
    public static final AccountRepository_Factory INSTANCE = new AccountRepository_Factory();
  }
}
