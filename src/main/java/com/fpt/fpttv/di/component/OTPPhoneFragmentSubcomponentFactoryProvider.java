/*
 * Creates a new OTPPhoneFragmentSubcomponentFactory per get() through the stored component; it
 * serves the OTPPhoneFragment map entry.
 */
package com.fpt.fpttv.di.component;

import javax.inject.Provider;

public class OTPPhoneFragmentSubcomponentFactoryProvider implements Provider<Object> {
    public final DaggerAppComponent component;

    public OTPPhoneFragmentSubcomponentFactoryProvider(DaggerAppComponent component) {
        this.component = component;
    }

    @Override
    public Object get() {
        return component.new OTPPhoneFragmentSubcomponentFactory(null);
    }
}
