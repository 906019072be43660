/*
 * Dagger provider that builds a new ForgotPasswordViewModel on each get call.
 */
package com.fpt.fpttv.ui.authentication.forgotpassword;

import com.fpt.fpttv.data.repository.SignInRepository;

import javax.inject.Provider;

public final class ForgotPasswordViewModel_Factory implements Provider {
    public final Provider<SignInRepository> signInRepositoryProvider;

    public ForgotPasswordViewModel_Factory(Provider<SignInRepository> signInRepositoryProvider) {
        this.signInRepositoryProvider = signInRepositoryProvider;
    }

    @Override
    public Object get() {
        // Each call asks the provider for a repository, so its scoping decides whether several
        // view models share one.
        return new ForgotPasswordViewModel(this.signInRepositoryProvider.get());
    }
}
