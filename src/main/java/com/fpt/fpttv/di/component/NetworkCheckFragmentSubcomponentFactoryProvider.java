/*
 * Returns a new NetworkCheckFragmentSubcomponentFactory on every get(), created through the held
 * component, with null for its unused constructor argument.
 */
package com.fpt.fpttv.di.component;

import javax.inject.Provider;

public class NetworkCheckFragmentSubcomponentFactoryProvider implements Provider<Object> {

    public final DaggerAppComponent component;

    public NetworkCheckFragmentSubcomponentFactoryProvider(DaggerAppComponent component) {
        this.component = component;
    }

    @Override
    public Object get() {
        return component.new NetworkCheckFragmentSubcomponentFactory(null);
    }
}
