/*
 * Builds an OTPPhoneGGFragmentSubcomponentFactory on each get() through the held component;
 * dagger-android calls get() when OTPPhoneGGFragment is injected.
 */
package com.fpt.fpttv.di.component;

import javax.inject.Provider;

public class OTPPhoneGGFragmentSubcomponentFactoryProvider implements Provider<Object> {
    public final DaggerAppComponent component;

    public OTPPhoneGGFragmentSubcomponentFactoryProvider(DaggerAppComponent component) {
        this.component = component;
    }

    @Override
    public Object get() {
        return component.new OTPPhoneGGFragmentSubcomponentFactory(null);
    }
}
