/*
 * Returns a new WelcomeNewUserFragmentSubcomponentFactory per get(), built through the held
 * component and registered for WelcomeNewUserFragment injection.
 */
package com.fpt.fpttv.di.component;

import javax.inject.Provider;

public class WelcomeNewUserFragmentSubcomponentFactoryProvider implements Provider<Object> {

    public final DaggerAppComponent component;

    public WelcomeNewUserFragmentSubcomponentFactoryProvider(DaggerAppComponent component) {
        this.component = component;
    }

    @Override
    public Object get() {
        return component.new WelcomeNewUserFragmentSubcomponentFactory(null);
    }
}
