/*
 * Each get() builds a new DetailVODFragment2SubcomponentFactory through the stored component,
 * passing null for the ignored constructor argument.
 */
package com.fpt.fpttv.di.component;

import javax.inject.Provider;

public class DetailVODFragment2SubcomponentFactoryProvider implements Provider<Object> {
    public final DaggerAppComponent component;

    public DetailVODFragment2SubcomponentFactoryProvider(DaggerAppComponent component) {
        this.component = component;
    }

    @Override
    public Object get() {
        return component.new DetailVODFragment2SubcomponentFactory(null);
    }
}
