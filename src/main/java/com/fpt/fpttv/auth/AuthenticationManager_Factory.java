/*
 * Supplies a fresh AuthenticationManager on every request through one shared, stateless factory.
 */
package com.fpt.fpttv.auth;

import javax.inject.Provider;

public final class AuthenticationManager_Factory implements Provider {
    /**
     * The shared factory; Dagger's generated component calls this.
     */
    public static AuthenticationManager_Factory create() {
        return InstanceHolder.INSTANCE;
    }


    /**
     * The nested holder means the single factory is built only when create first touches it. JVM
     * class initialization keeps that step thread-safe.
     */
    public static final class InstanceHolder {
        public static final AuthenticationManager_Factory INSTANCE = new AuthenticationManager_Factory();
    }

    @Override
    public Object get() {
        return new AuthenticationManager();
    }
}
