/*
 * Each get() creates a ResetPasswordFragmentSubcomponentFactory through the held component; the
 * inner class cannot be instantiated without that outer instance.
 */
package com.fpt.fpttv.di.component;

import javax.inject.Provider;

public class ResetPasswordFragmentSubcomponentFactoryProvider implements Provider<Object> {

    public final DaggerAppComponent component;

    public ResetPasswordFragmentSubcomponentFactoryProvider(DaggerAppComponent component) {
        this.component = component;
    }

    @Override
    public Object get() {
        return component.new ResetPasswordFragmentSubcomponentFactory(null);
    }
}
