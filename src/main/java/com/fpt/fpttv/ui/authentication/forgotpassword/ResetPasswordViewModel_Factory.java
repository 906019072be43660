/*
 * Dagger provider that builds a new ResetPasswordViewModel on each get call.
 */
package com.fpt.fpttv.ui.authentication.forgotpassword;

import com.fpt.fpttv.data.repository.SignInRepository;

import javax.inject.Provider;

public final class ResetPasswordViewModel_Factory implements Provider {
    public final Provider<SignInRepository> signInRepositoryProvider;

    public ResetPasswordViewModel_Factory(Provider<SignInRepository> signInRepositoryProvider) {
        this.signInRepositoryProvider = signInRepositoryProvider;
    }

    @Override
    public Object get() {
        // The repository is fetched from its provider per call, so sharing follows that provider's
        // scope.
        return new ResetPasswordViewModel(this.signInRepositoryProvider.get());
    }
}
