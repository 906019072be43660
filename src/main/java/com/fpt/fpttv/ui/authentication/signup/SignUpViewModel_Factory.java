/*
 * Builds a new SignUpViewModel on each get() call, passing it the SignUpRepository that the stored
 * provider returns at that moment rather than at factory construction.
 */
package com.fpt.fpttv.ui.authentication.signup;

import com.fpt.fpttv.data.repository.SignUpRepository;

import javax.inject.Provider;

public final class SignUpViewModel_Factory implements Provider {
  public final Provider<SignUpRepository> signUpRepositoryProvider;

  public SignUpViewModel_Factory(Provider<SignUpRepository> signUpRepositoryProvider) {
    this.signUpRepositoryProvider = signUpRepositoryProvider;
  }

  @Override
  public Object get() {
    return new SignUpViewModel(signUpRepositoryProvider.get());
  }
}
