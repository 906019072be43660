/*
 * Dagger provider that builds a new FastSignInViewModel on each get call.
 */
package com.fpt.fpttv.ui.authentication.fastlogin;

import com.fpt.fpttv.data.repository.SignInRepository;

import javax.inject.Provider;

public final class FastSignInViewModel_Factory implements Provider {
    public final Provider<SignInRepository> signInRepositoryProvider;

    public FastSignInViewModel_Factory(Provider<SignInRepository> signInRepositoryProvider) {
        this.signInRepositoryProvider = signInRepositoryProvider;
    }

    @Override
    public Object get() {
        // The repository is fetched per call, so whether view models share it depends on the
        // provider's scope.
        return new FastSignInViewModel(this.signInRepositoryProvider.get());
    }
}
