/*
 * Each get() returns a new SurveyFragmentSubcomponentFactory created through the held component,
 * for the SurveyFragment entry.
 */
package com.fpt.fpttv.di.component;

import javax.inject.Provider;

public class SurveyFragmentSubcomponentFactoryProvider implements Provider<Object> {
    public final DaggerAppComponent component;

    public SurveyFragmentSubcomponentFactoryProvider(DaggerAppComponent component) {
        this.component = component;
    }

    @Override
    public Object get() {
        return component.new SurveyFragmentSubcomponentFactory(null);
    }
}
