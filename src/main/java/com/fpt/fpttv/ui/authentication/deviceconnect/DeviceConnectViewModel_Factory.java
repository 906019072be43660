/*
 * Dagger provider that builds a new DeviceConnectViewModel on each get call.
 */
package com.fpt.fpttv.ui.authentication.deviceconnect;

import com.fpt.fpttv.data.repository.OTPRepository;

import javax.inject.Provider;

public final class DeviceConnectViewModel_Factory implements Provider {
    public final Provider<OTPRepository> otpRepositoryProvider;

    public DeviceConnectViewModel_Factory(Provider<OTPRepository> otpRepositoryProvider) {
        this.otpRepositoryProvider = otpRepositoryProvider;
    }

    @Override
    public Object get() {
        // The OTP repository is taken from its provider every time, so its scoping decides whether
        // instances are shared.
        return new DeviceConnectViewModel(this.otpRepositoryProvider.get());
    }
}
