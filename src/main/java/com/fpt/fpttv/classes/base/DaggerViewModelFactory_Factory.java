/*
 * Builds a DaggerViewModelFactory from a map of ViewModel classes to their providers, and fetches
 * that map only when a factory is requested.
 */
package com.fpt.fpttv.classes.base;

import androidx.lifecycle.ViewModel;

import java.util.Map;

import javax.inject.Provider;

public final class DaggerViewModelFactory_Factory implements Provider {
    public final Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> creatorsProvider;

    public DaggerViewModelFactory_Factory(Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> creatorsProvider) {
        this.creatorsProvider = creatorsProvider;
    }

    public static DaggerViewModelFactory_Factory create(Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> creatorsProvider) {
        return new DaggerViewModelFactory_Factory(creatorsProvider);
    }

    @Override
    public Object get() {
        // The map is pulled from its provider on each get, so every call yields a new factory
        // built from whatever map the provider returns at that moment.
        Map<Class<? extends ViewModel>, Provider<ViewModel>> creators = creatorsProvider.get();
        return new DaggerViewModelFactory(creators);
    }

}
