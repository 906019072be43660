/*
 * Builds a new SignInViewModel on each get() call, passing it the SignInRepository that the stored
 * provider returns at that moment rather than at factory construction.
 */
package com.fpt.fpttv.ui.authentication.signin;

import com.fpt.fpttv.data.repository.SignInRepository;

import javax.inject.Provider;

public final class SignInViewModel_Factory implements Provider {
  public final Provider<SignInRepository> signInRepositoryProvider;

  public SignInViewModel_Factory(Provider<SignInRepository> signInRepositoryProvider) {
    this.signInRepositoryProvider = signInRepositoryProvider;
  }

  @Override
  public Object get() {
    return new SignInViewModel(signInRepositoryProvider.get());
  }
}
