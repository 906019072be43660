/*
 * Creates a new WelcomeActivitySubcomponentFactory per get() through the stored component, which
 * passes this to the provider in its field initializer.
 */
package com.fpt.fpttv.di.component;

import javax.inject.Provider;

public class WelcomeActivitySubcomponentFactoryProvider implements Provider<Object> {
    public final DaggerAppComponent component;

    public WelcomeActivitySubcomponentFactoryProvider(DaggerAppComponent component) {
        this.component = component;
    }

    @Override
    public Object get() {
        return component.new WelcomeActivitySubcomponentFactory(null);
    }
}
