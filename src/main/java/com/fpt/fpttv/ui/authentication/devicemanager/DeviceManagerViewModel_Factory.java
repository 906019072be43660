/*
 * Dagger provider that builds a new DeviceManagerViewModel on each get call.
 */
package com.fpt.fpttv.ui.authentication.devicemanager;

import com.fpt.fpttv.data.repository.SignInRepository;

import javax.inject.Provider;

public final class DeviceManagerViewModel_Factory implements Provider {
    public final Provider<SignInRepository> signInRepositoryProvider;

    public DeviceManagerViewModel_Factory(Provider<SignInRepository> signInRepositoryProvider) {
        this.signInRepositoryProvider = signInRepositoryProvider;
    }

    @Override
    public Object get() {
        // The sign-in repository comes from its provider on every call, so that provider's scope
        // decides sharing.
        return new DeviceManagerViewModel(this.signInRepositoryProvider.get());
    }
}
