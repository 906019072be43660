/*
 * Supplies a new SignInActivitySubcomponentFactory per get() through the stored component,
 * registered for SignInActivity in inject(AppApplication).
 */
package com.fpt.fpttv.di.component;

import javax.inject.Provider;

public class SignInActivitySubcomponentFactoryProvider implements Provider<Object> {

    public final DaggerAppComponent component;

    public SignInActivitySubcomponentFactoryProvider(DaggerAppComponent component) {
        this.component = component;
    }

    @Override
    public Object get() {
        return component.new SignInActivitySubcomponentFactory(null);
    }
}
