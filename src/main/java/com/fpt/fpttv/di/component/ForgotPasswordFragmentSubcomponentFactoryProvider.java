/*
 * Returns a new ForgotPasswordFragmentSubcomponentFactory per get(), created through the held
 * component and registered for ForgotPasswordFragment injection.
 */
package com.fpt.fpttv.di.component;

import javax.inject.Provider;

public class ForgotPasswordFragmentSubcomponentFactoryProvider implements Provider<Object> {
    public final DaggerAppComponent component;

    public ForgotPasswordFragmentSubcomponentFactoryProvider(DaggerAppComponent component) {
        this.component = component;
    }

    @Override
    public Object get() {
        return component.new ForgotPasswordFragmentSubcomponentFactory(null);
    }
}
