/*
 * Builds a SplashScreenActivitySubcomponentFactory on each get() via the stored component,
 * registered under SplashScreenActivity in the dispatching injector's map.
 */
package com.fpt.fpttv.di.component;

import javax.inject.Provider;

public class SplashScreenActivitySubcomponentFactoryProvider implements Provider<Object> {
    public final DaggerAppComponent component;

    public SplashScreenActivitySubcomponentFactoryProvider(DaggerAppComponent component) {
        this.component = component;
    }

    @Override
    public Object get() {
        return component.new SplashScreenActivitySubcomponentFactory(null);
    }
}
