/*
 * Supplies a ValueProvider<String> from the no-argument AppModule.provideStringStore();
 * PreferenceStoreFactory2 and ValueStoreFactory produce the same type.
 */
package com.welrerel.di;

import com.welrerel.data.device.ValueProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class StringStoreFactory implements Factory<ValueProvider<String>> {
    private final AppModule module;

    public StringStoreFactory(AppModule module) {
        this.module = module;
    }

    /**
     * Each call asks the module again; a null store throws NullPointerException.
     */
    @Override
    public ValueProvider<String> get() {
        return Preconditions.checkNotNull(module.provideStringStore(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static StringStoreFactory create(AppModule module) {
        return new StringStoreFactory(module);
    }
}
