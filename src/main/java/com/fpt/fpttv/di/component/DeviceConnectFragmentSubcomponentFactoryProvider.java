/*
 * Supplies a new DeviceConnectFragmentSubcomponentFactory per get() through the held component; it
 * is registered under DeviceConnectFragment in the dispatching map.
 */
package com.fpt.fpttv.di.component;

import javax.inject.Provider;

public class DeviceConnectFragmentSubcomponentFactoryProvider implements Provider<Object> {
    public final DaggerAppComponent component;

    public DeviceConnectFragmentSubcomponentFactoryProvider(DaggerAppComponent component) {
        this.component = component;
    }

    @Override
    public Object get() {
        return component.new DeviceConnectFragmentSubcomponentFactory(null);
    }
}
