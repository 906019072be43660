/*
 * Dagger provider that builds a new ChangePasswordViewModel on each get call.
 */
package com.fpt.fpttv.ui.authentication.changepassword;

import com.fpt.fpttv.data.repository.AccountRepository;

import javax.inject.Provider;

public final class ChangePasswordViewModel_Factory implements Provider {
    public final Provider<AccountRepository> accountRepositoryProvider;

    public ChangePasswordViewModel_Factory(Provider<AccountRepository> accountRepositoryProvider) {
        this.accountRepositoryProvider = accountRepositoryProvider;
    }

    @Override
    public Object get() {
        // The repository is fetched from its provider on every call, so that provider's scoping
        // decides whether view models share one.
        return new ChangePasswordViewModel(this.accountRepositoryProvider.get());
    }
}
