/*
 * Builds a DeviceManagerFragmentSubcomponentFactory on every get() through the stored component;
 * the factory's null argument is ignored by its constructor.
 */
package com.fpt.fpttv.di.component;

import javax.inject.Provider;

public class DeviceManagerFragmentSubcomponentFactoryProvider implements Provider<Object> {
    public final DaggerAppComponent component;

    public DeviceManagerFragmentSubcomponentFactoryProvider(DaggerAppComponent component) {
        this.component = component;
    }

    @Override
    public Object get() {
        return component.new DeviceManagerFragmentSubcomponentFactory(null);
    }
}
