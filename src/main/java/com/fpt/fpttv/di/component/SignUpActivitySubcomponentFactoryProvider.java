/*
 * Returns a new SignUpActivitySubcomponentFactory on every get(), built through the held
 * component; the null argument goes unused.
 */
package com.fpt.fpttv.di.component;

import javax.inject.Provider;

public class SignUpActivitySubcomponentFactoryProvider implements Provider<Object> {
    public final DaggerAppComponent component;

    public SignUpActivitySubcomponentFactoryProvider(DaggerAppComponent component) {
        this.component = component;
    }

    @Override
    public Object get() {
        return component.new SignUpActivitySubcomponentFactory(null);
    }
}
