/*
 * Each get() returns a new FastSignInActivitySubcomponentFactory created through the stored
 * component, for the dispatching map entry of FastSignInActivity.
 */
package com.fpt.fpttv.di.component;

import javax.inject.Provider;

public class FastSignInActivitySubcomponentFactoryProvider implements Provider<Object> {

    public final DaggerAppComponent component;

    public FastSignInActivitySubcomponentFactoryProvider(DaggerAppComponent component) {
        this.component = component;
    }

    @Override
    public Object get() {
        return component.new FastSignInActivitySubcomponentFactory(null);
    }
}
