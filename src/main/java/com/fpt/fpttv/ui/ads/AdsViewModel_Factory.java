/*
 * Dagger provider that builds a new AdsViewModel, which needs no dependencies, on each get call.
 */
package com.fpt.fpttv.ui.ads;

import javax.inject.Provider;

public final class AdsViewModel_Factory implements Provider {
    /**
     * The shared factory; Dagger's generated component calls this.
     */
    public static AdsViewModel_Factory create() {
        return InstanceHolder.INSTANCE;
    }


    @Override
    public Object get() {
        return new AdsViewModel();
    }

    /**
     * A holder class delays creating the single shared factory until create first touches it.
     */
    public static final class InstanceHolder {
        public static final AdsViewModel_Factory INSTANCE = new AdsViewModel_Factory();
    }
}
