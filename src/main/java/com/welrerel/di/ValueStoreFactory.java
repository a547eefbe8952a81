/*
 * Supplies a ValueProvider<String> from AppModule.provideEmptyStringStore(), a no-argument module
 * method, holding just the module reference.
 */
package com.welrerel.di;

import com.welrerel.data.device.ValueProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ValueStoreFactory implements Factory<ValueProvider<String>> {
    private final AppModule module;

    public ValueStoreFactory(AppModule module) {
        this.module = module;
    }

    /**
     * The module is called anew on each request; a null is refused with NullPointerException
     * carrying the message.
     */
    @Override
    public ValueProvider<String> get() {
        return Preconditions.checkNotNull(module.provideEmptyStringStore(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static ValueStoreFactory create(AppModule module) {
        return new ValueStoreFactory(module);
    }
}
