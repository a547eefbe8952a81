/*
 * Supplies a ContentCache from AppModule.provideLocalData(), which takes no arguments, so only the
 * module is held.
 */
package com.welrerel.di;

import com.welrerel.data.ContentCache;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SettingsFactory implements Factory<ContentCache> {
    private final AppModule module;

    public SettingsFactory(AppModule module) {
        this.module = module;
    }

    /**
     * Runs the module method on every call; a null becomes a NullPointerException rather than a
     * returned value.
     */
    @Override
    public ContentCache get() {
        return Preconditions.checkNotNull(module.provideLocalData(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static SettingsFactory create(AppModule module) {
        return new SettingsFactory(module);
    }
}
