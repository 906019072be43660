/*
 * Returns a new AdsActivitySubcomponentFactory on each get(), bound to the held component, for the
 * dispatching map's AdsActivity entry.
 */
package com.fpt.fpttv.di.component;

import javax.inject.Provider;

public class AdsActivitySubcomponentFactoryProvider implements Provider<Object> {
    public final DaggerAppComponent component;

    public AdsActivitySubcomponentFactoryProvider(DaggerAppComponent component) {
        this.component = component;
    }

    @Override
    public Object get() {
        return component.new AdsActivitySubcomponentFactory(null);
    }
}
