/*
 * Builds a new OTPPhoneViewModel on each get() call, asking the injected provider for an
 * OTPRepository at that moment, not when the factory itself is built.
 */
package com.fpt.fpttv.ui.authentication.otpphone;

import com.fpt.fpttv.data.repository.OTPRepository;

import javax.inject.Provider;

public final class OTPPhoneViewModel_Factory implements Provider {
  public final Provider<OTPRepository> otpRepositoryProvider;

  public OTPPhoneViewModel_Factory(Provider<OTPRepository> otpRepositoryProvider) {
    this.otpRepositoryProvider = otpRepositoryProvider;
  }

  @Override
  public Object get() {
    return new OTPPhoneViewModel(otpRepositoryProvider.get());
  }
}
