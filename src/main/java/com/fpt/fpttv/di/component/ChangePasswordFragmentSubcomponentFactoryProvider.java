/*
 * Each get() returns a new ChangePasswordFragmentSubcomponentFactory built on the held component;
 * inject(AppApplication) registers this provider for ChangePasswordFragment.
 */
package com.fpt.fpttv.di.component;

import javax.inject.Provider;

public class ChangePasswordFragmentSubcomponentFactoryProvider implements Provider<Object> {
    public final DaggerAppComponent component;

    public ChangePasswordFragmentSubcomponentFactoryProvider(DaggerAppComponent component) {
        this.component = component;
    }

    @Override
    public Object get() {
        return component.new ChangePasswordFragmentSubcomponentFactory(null);
    }
}
