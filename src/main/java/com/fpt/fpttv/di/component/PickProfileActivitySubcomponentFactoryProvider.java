/*
 * Returns a new PickProfileActivitySubcomponentFactory per get(), built through the stored
 * component for the PickProfileActivity entry of the dispatching map.
 */
package com.fpt.fpttv.di.component;

import javax.inject.Provider;

public class PickProfileActivitySubcomponentFactoryProvider implements Provider<Object> {
    public final DaggerAppComponent component;

    public PickProfileActivitySubcomponentFactoryProvider(DaggerAppComponent component) {
        this.component = component;
    }

    @Override
    public Object get() {
        return component.new PickProfileActivitySubcomponentFactory(null);
    }
}
