/*
 * Creates a FastSignInPhoneFragmentSubcomponentFactory per get() through the stored component,
 * since the inner factory class needs an outer component instance.
 */
package com.fpt.fpttv.di.component;

import javax.inject.Provider;

public class FastSignInPhoneFragmentSubcomponentFactoryProvider implements Provider<Object> {
    public final DaggerAppComponent component;

    public FastSignInPhoneFragmentSubcomponentFactoryProvider(DaggerAppComponent component) {
        this.component = component;
    }

    @Override
    public Object get() {
        return component.new FastSignInPhoneFragmentSubcomponentFactory(null);
    }
}
