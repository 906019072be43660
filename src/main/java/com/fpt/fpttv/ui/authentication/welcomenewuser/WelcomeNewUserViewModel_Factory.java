/*
 * Builds a new WelcomeNewUserViewModel on each get() call; like the sign-up factory it needs a
 * SignUpRepository, requested from the stored provider each time get() runs.
 */
package com.fpt.fpttv.ui.authentication.welcomenewuser;

import com.fpt.fpttv.data.repository.SignUpRepository;

import javax.inject.Provider;

public final class WelcomeNewUserViewModel_Factory implements Provider {
  public final Provider<SignUpRepository> signUpRepositoryProvider;

  public WelcomeNewUserViewModel_Factory(Provider<SignUpRepository> signUpRepositoryProvider) {
    this.signUpRepositoryProvider = signUpRepositoryProvider;
  }

  @Override
  public Object get() {
    return new WelcomeNewUserViewModel(signUpRepositoryProvider.get());
  }
}
