/*
 * Supplies an EventBus from AppModule.provideAppStatistics(), a no-argument module method, so only
 * the module reference is kept.
 */
package com.welrerel.di;

import com.welrerel.device.errors.EventBus;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ConfigFactory2 implements Factory<EventBus> {
    private final AppModule module;

    public ConfigFactory2(AppModule module) {
        this.module = module;
    }

    /**
     * The module is asked on every call and nothing is cached here; null is rejected with a
     * NullPointerException carrying the message.
     */
    @Override
    public EventBus get() {
        return Preconditions.checkNotNull(module.provideAppStatistics(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static ConfigFactory2 create(AppModule module) {
        return new ConfigFactory2(module);
    }
}
