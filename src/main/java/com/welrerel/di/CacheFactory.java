/*
 * Supplies an Analytics object from AppModule.provideCompositeDataSource(), which takes no
 * arguments, so the module is the only state held.
 */
package com.welrerel.di;

import com.welrerel.data.analytics.Analytics;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CacheFactory implements Factory<Analytics> {
    private final AppModule module;

    public CacheFactory(AppModule module) {
        this.module = module;
    }

    /**
     * Calls the module on every request; a null return throws NullPointerException instead of
     * reaching the caller.
     */
    @Override
    public Analytics get() {
        return Preconditions.checkNotNull(module.provideCompositeDataSource(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static CacheFactory create(AppModule module) {
        return new CacheFactory(module);
    }
}
