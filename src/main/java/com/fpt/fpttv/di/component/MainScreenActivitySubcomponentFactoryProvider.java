/*
 * Produces a MainScreenActivitySubcomponentFactory on every get() via the held component, whose
 * field initializer creates this provider with this.
 */
package com.fpt.fpttv.di.component;

import javax.inject.Provider;

public class MainScreenActivitySubcomponentFactoryProvider implements Provider<Object> {

    public final DaggerAppComponent component;

    public MainScreenActivitySubcomponentFactoryProvider(DaggerAppComponent component) {
        this.component = component;
    }

    @Override
    public Object get() {
        return component.new MainScreenActivitySubcomponentFactory(null);
    }
}
